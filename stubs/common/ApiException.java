// Stand-in for the common services: a failed service call.
package common;

public class ApiException extends Exception {
    public ApiException(String message) {
        super(message);
    }
}
