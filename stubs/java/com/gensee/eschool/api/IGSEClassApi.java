// Stand-in for the live-class kit's com.gensee.eschool.api.IGSEClassApi (not served): the type of the
// JavaScript bridge the school portal pages call (object "GSEClassApi"); the app calls none of it.
package com.gensee.eschool.api;

public interface IGSEClassApi {
}
