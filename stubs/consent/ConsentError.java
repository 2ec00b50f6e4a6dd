// Stand-in for the consent service: why a consent call failed.
package consent;

public class ConsentError {
    private final String message;

    ConsentError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
