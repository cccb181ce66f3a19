package com.ixvavel.sixninexiu.common.data;

/**
 * Source of the dynamics shown by a list; the square adapter keeps one but loads its pages itself.
 */
public interface DynamicDataSource {
}
