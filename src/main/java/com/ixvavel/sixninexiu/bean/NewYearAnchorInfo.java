/*
 * Serializable class with only a serialVersionUID and no fields or methods.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

public class NewYearAnchorInfo implements Serializable {

	private static final long serialVersionUID = 1L;

}
