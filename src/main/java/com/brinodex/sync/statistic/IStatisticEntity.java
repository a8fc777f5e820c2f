/*
 * Key and string value that every entity in an EntityContainer provides.
 */
package com.brinodex.sync.statistic;

interface IStatisticEntity {

	String getKey();

	String getValue();

}
