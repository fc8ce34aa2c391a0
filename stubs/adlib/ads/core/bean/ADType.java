// Stand-in for the adlib ad core's ADType: the ad networks events are reported for.
package adlib.ads.core.bean;

public enum ADType {
    ADMOB
}
