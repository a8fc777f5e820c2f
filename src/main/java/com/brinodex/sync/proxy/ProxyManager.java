package com.brinodex.sync.proxy;

import com.brinodex.sync.utils.PreferencesManager;

import java.util.List;

/**	
 * Manipulating with all stored proxies
 *
 */
public class ProxyManager {
	
	private static ProxyManager instance;
	
	/**
	 * Created lazily on first use. The proxy list is read from preferences only once, in the
	 * constructor.
	 */
	public static ProxyManager getInstance() {
		if (instance == null) {
			instance = new ProxyManager();
		}
		return instance;
	}
	
	private ProxyManager() {
		proxies = PreferencesManager.loadProxies();
	}
	
	/** Stored proxies */
	private List<Proxy> proxies;
	
	/**
	 * Find proxy by identifier
	 * 
	 * @param id identifier
	 * @return found proxy or null otherwise
	 */
	public Proxy getProxyById(int id) {
		// Returns null when nothing matches, unlike getProxy.
		for (Proxy proxy : proxies) {
			if (proxy.getId() == id) {
                return proxy;
            }
		}
		return null;
	}
	
	/**
	 * Setup new proxy or modify existing
	 * 
	 * @param type proxy type
	 * @param proxyAddr proxy address
	 * @param proxyPort proxy port
	 * @param useAuthentication use authentication
	 * @param username authentication username
	 * @param password authentication password
	 * @return added proxy or null
	 */
	public Proxy setupProxy(int type, String proxyAddr, int proxyPort,
			boolean useAuthentication, String username, String password) {
		return setupProxy(new Proxy(type, proxyAddr, proxyPort, useAuthentication, username, password));
	}
	
	/**
	 * Setup new proxy or modify exists
	 * 
	 * @param proxy proxy with parameters
	 * @return added proxy, or null if its type is 0
	 */
	public Proxy setupProxy(Proxy proxy) {
		// Replaces by id: the first stored proxy with the same id is dropped before the new one is
		// considered.
		for (int i=0;i < proxies.size(); i++)	{
			if (proxies.get(i).getId() == proxy.getId()) {
				proxies.remove(i);
				break;
			}
		}		
		// With type 0 the call acts as a delete: any entry with that id is gone and nothing is
		// added.
		if (proxy.getType() != 0) {
			proxies.add(proxy);			
			return proxy;	
		} 
		return null;
	}
	
	/**
	 * Find proxy by id or return Proxy.empty
	 * 
	 * @param proxyId proxy id
	 * @return found proxy or Proxy.empty
	 */
	public Proxy getProxy(int proxyId) {
		// Never returns null; callers get Proxy.empty when the id is unknown.
		Proxy proxy = Proxy.empty;
		for (int i=0;i < proxies.size(); i++)	{
			if (proxies.get(i).getId() == proxyId) {
				proxy = proxies.get(i);
				break;
			}
		}
		return proxy;
	}
	
	/** Save stored proxies */
	public void save() {
		// Changes made by setupProxy stay only in memory until this is called.
		PreferencesManager.saveProxies(proxies);
	}

}
