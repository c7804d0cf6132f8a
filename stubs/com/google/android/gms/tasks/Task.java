// Stand-in for Google's sign-in service (Play services names); see GoogleSignIn.
package com.google.android.gms.tasks;

public abstract class Task<TResult> {
    public abstract boolean isSuccessful();

    public abstract TResult getResult();
}
