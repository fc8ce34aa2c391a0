// Stand-in for the update library's check failure (com.update). With no update server here, no
// check fails, so nothing creates one.
package com.update;

public class CheckError {
}
