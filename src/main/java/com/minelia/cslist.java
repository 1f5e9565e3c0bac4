package com.minelia;

/**
 * One row of main's list: six texts whose meaning depends on the list being shown.
 */
public class cslist {

	private String stl1, stl2, stl3, stl4, stl5, stl6;

	/**
	 * Values are stored as given, so a null argument comes back null from its getter.
	 */
	public cslist(String _stl1, String _stl2, String _stl3, String _stl4, String _stl5, String _stl6) {
		stl1 = _stl1;
		stl2 = _stl2;
		stl3 = _stl3;
		stl4 = _stl4;
		stl5 = _stl5;
		stl6 = _stl6;
	}

	public String getStl1() { return stl1; }
	public String getStl2() { return stl2; }
	public String getStl3() { return stl3; }
	public String getStl4() { return stl4; }
	public String getStl5() { return stl5; }
	public String getStl6() { return stl6; }
}
