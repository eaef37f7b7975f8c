// Stand-in for the Tapjoy ad offer wall SDK's purchase and reward request (the SDK is not rebuilt here).
package com.tapjoy;

/**
 * Never created: the stand-in offer wall shows no offers, so nothing is bought or rewarded.
 */
public interface TJActionRequest {
}
