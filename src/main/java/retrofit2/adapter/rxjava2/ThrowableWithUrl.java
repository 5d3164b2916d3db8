/*
 * Pairs a URL string with a wrapped throwable.
 */
package retrofit2.adapter.rxjava2;

public class ThrowableWithUrl extends Throwable {

    public Throwable cause;

    public String url;

    public ThrowableWithUrl(String url, Throwable cause) {
        // Passing cause to super makes getCause return it and derives the message from it.
        super(cause);
        this.url = url;
        this.cause = cause;
    }

}
