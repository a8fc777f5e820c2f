package com.brinodex.sync.proxy;

/**
 * One stored proxy, as ProxyManager keeps it and the core's setupProxy takes it. Type 0 is no
 * proxy. A proxy made without an id has id 0, so setting one up again replaces the stored one.
 */
public class Proxy {

	/** No proxy: what is sent when none is set */
	public static final Proxy empty = new Proxy(0, "", 0, false, "", "");

	private int id;
	private int type;
	private String proxy;
	private int port;
	private boolean useAuth;
	private String user;
	private String password;

	public Proxy(int type, String proxy, int port, boolean useAuth, String user, String password) {
		this(0, type, proxy, port, useAuth, user, password);
	}

	public Proxy(int id, int type, String proxy, int port, boolean useAuth, String user, String password) {
		this.id = id;
		this.type = type;
		this.proxy = proxy;
		this.port = port;
		this.useAuth = useAuth;
		this.user = user;
		this.password = password;
	}

	public int getId() {
		return id;
	}

	public int getType() {
		return type;
	}

	public String getProxy() {
		return proxy;
	}

	public int getPort() {
		return port;
	}

	public boolean isUseAuth() {
		return useAuth;
	}

	public String getUser() {
		return user;
	}

	public String getPassword() {
		return password;
	}
}
