/*
 * Mutable holder for a cue's index, label and note, each set and read through plain accessors
 * without validation. Fields start as 0 and null.
 */
package com.example.subtitle;

public class CueInfo {
        private int index;
        private String label;
        private String note;

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public String getLabel() {
            return label;
        }

        public void setNote(String note) {
            this.note = note;
        }

        public String getNote() {
            return note;
        }

}
