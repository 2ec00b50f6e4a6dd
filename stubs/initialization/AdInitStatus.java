// Stand-in for the ad service: initialisation status (always done).
package initialization;

public class AdInitStatus {
}
