// Stand-in for the Tapjoy ad offer wall SDK's request error (the SDK is not rebuilt here).
package com.tapjoy;

/**
 * Never created: the stand-in placement's requests do not fail.
 */
public class TJError {
}
