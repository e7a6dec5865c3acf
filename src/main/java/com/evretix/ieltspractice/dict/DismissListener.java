/*
 * Callback that DictionaryDialog calls when its dialog is dismissed.
 */
package com.evretix.ieltspractice.dict;

public interface DismissListener {
    
    public void onDismissed();
}
