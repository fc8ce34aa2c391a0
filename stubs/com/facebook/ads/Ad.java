// Stand-in for Facebook Audience Network's Ad: the type that callbacks name.
package com.facebook.ads;

public interface Ad {
}
