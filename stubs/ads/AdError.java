// Stand-in for the ad service: the stand-in's ads never fail to load.
package ads;

public class AdError {
}
