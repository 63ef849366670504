// Stand-in for the Fabric kit base class (not served here): a named, versioned part of the
// crash-reporting service.
package e.a.a.a;

public abstract class i_2<Result> {
    protected abstract Result o();

    public abstract String t();

    public abstract String v();
}
