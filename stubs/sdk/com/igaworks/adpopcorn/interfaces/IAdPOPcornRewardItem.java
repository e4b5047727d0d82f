/* Stand-in for the AdPOPcorn SDK's IAdPOPcornRewardItem, a reward item. The tree reads none of its
 * members, so the stand-in has none. */
package com.igaworks.adpopcorn.interfaces;

public interface IAdPOPcornRewardItem {
}
