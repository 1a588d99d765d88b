// Working replacement for the maker's TimeoutException: the node server did not answer in time.
package io.renvaza.rpc;

import java.io.IOException;

public class TimeoutException extends IOException {

    public TimeoutException(final String message) {
        super(message);
    }

}
