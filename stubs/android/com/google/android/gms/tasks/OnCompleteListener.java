// Stand-in for Google Play services' OnCompleteListener (library not served here): told when a Task is done.
package com.google.android.gms.tasks;

public interface OnCompleteListener<TResult> {

    void onComplete(Task<TResult> task);
}
