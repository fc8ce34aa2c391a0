// Stand-in for the com.allinone.ads mediation SDK's Ad: the type that callbacks name.
package com.allinone.ads;

public interface Ad {
}
