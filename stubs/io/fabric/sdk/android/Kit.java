// Stand-in for the Fabric kit base class (not served here): a named, versioned part of the
// crash-reporting service.
package io.fabric.sdk.android;

public abstract class Kit<Result> {
    protected abstract Result doInBackground();

    public abstract String getIdentifier();

    public abstract String getVersion();
}
