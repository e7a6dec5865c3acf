// Stand-in for ExoPlayer 2's DefaultTrackSelector: keeps its parameters, the renderers' disabled flags among them.
package com.google.android.exoplayer2.trackselection;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseBooleanArray;

public class DefaultTrackSelector {
    private final TrackSelection.Factory adaptiveTrackSelectionFactory;
    private Parameters parameters = new ParametersBuilder().build();

    public DefaultTrackSelector(TrackSelection.Factory adaptiveTrackSelectionFactory) {
        this.adaptiveTrackSelectionFactory = adaptiveTrackSelectionFactory;
    }

    public void setParameters(Parameters parameters) {
        this.parameters = parameters;
    }

    public Parameters getParameters() {
        return parameters;
    }

    public void setRendererDisabled(int rendererIndex, boolean disabled) {
        SparseBooleanArray flags = parameters.rendererDisabledFlags.clone();
        flags.put(rendererIndex, disabled);
        parameters = new Parameters(flags);
    }

    public boolean getRendererDisabled(int rendererIndex) {
        return parameters.getRendererDisabled(rendererIndex);
    }

    /** The selection settings, kept across a player's release and in saved instance state. */
    public static final class Parameters implements Parcelable {
        private final SparseBooleanArray rendererDisabledFlags;

        Parameters(SparseBooleanArray rendererDisabledFlags) {
            this.rendererDisabledFlags = rendererDisabledFlags;
        }

        public boolean getRendererDisabled(int rendererIndex) {
            return rendererDisabledFlags.get(rendererIndex);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeSparseBooleanArray(rendererDisabledFlags);
        }

        public static final Creator<Parameters> CREATOR = new Creator<Parameters>() {
            @Override
            public Parameters createFromParcel(Parcel in) {
                return new Parameters(in.readSparseBooleanArray());
            }

            @Override
            public Parameters[] newArray(int size) {
                return new Parameters[size];
            }
        };
    }

    public static final class ParametersBuilder {
        public Parameters build() {
            return new Parameters(new SparseBooleanArray());
        }
    }
}
