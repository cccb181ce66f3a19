// Stand-in for AndroidVideoCache's SourceInfo. Only its type is used: the app's storage
// (sourcestorage.NoSourceInfoStorage) keeps none.
package com.danikula.videocache;

public class SourceInfo {
}
