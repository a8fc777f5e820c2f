/*
 * Contract for returning a list of T, either unfiltered or narrowed by any number of filter
 * objects.
 */
package com.brinodex.sync.service;

import java.util.List;

public interface ISearchProvider<T> {

	public List<T> Search();

	public List<T> Search(Object... filters);

}
