/* Stand-in for the AdPOPcorn SDK's IRequestGetPopiconResult, a pop-icon request's result. The tree
 * reads none of its members, so the stand-in has none. */
package com.igaworks.adpopcorn.interfaces;

public interface IRequestGetPopiconResult {
}
