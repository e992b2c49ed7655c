/*
 * Declares a class with a private constructor that holds a list of LitePal DataSupport records.
 */
package com.calsalio.common.business;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

public class DBManager {
	private List<DataSupport> dbs = new ArrayList<DataSupport>();

	private DBManager() {
	}

	public static void save() {
	}
}
