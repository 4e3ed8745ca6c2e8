/*
 * Holds database constants: the version, the SQLite file name, the Countries table with its column
 * names, and a path string that starts empty and can be reassigned.
 */
package com.lannovik.db;

public class AppDB {

	public static final int DATABASE_VERSION = 1;
	public static final String DATABASE_NAME = "LocationsDB3616.sqlite";
	
	public static final String TABLE_Countries = "Countries";
	public static final String FLD_id = "id";
	public static final String FLD_CountryName = "CountryName";
	public static final String FLD_CountryCode = "CountryCode";
	public static final String FLD_ListNo = "ListNo";
	
	public static String DATABASE_PATH = "";

	public AppDB(){
		
	}
}
