/*
 * Server result whose data maps each string key to a list of strings; the map is null unless it is
 * assigned from outside.
 */
package com.ixvavel.sixninexiu.bean;

import java.util.List;
import java.util.Map;

public class AnchorVideoBarrageDatas extends BaseResultInfo {

	private static final long serialVersionUID = 1L;
	private Map<String, List<String>> data;

	public Map<String, List<String>> getData() {
		return data;
	}
}
