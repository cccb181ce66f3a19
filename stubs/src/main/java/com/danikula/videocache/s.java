// Stand-in for AndroidVideoCache's SourceInfo (obfuscated name). Only its type is used: the app's storage
// (b.b_2) keeps none.
package com.danikula.videocache;

public class s {
}
