/* Stand-in for the Facebook SDK (obfuscated a.c.* names the client calls): nobody signs in here. */
package a.c;

/* Session states */
public enum i0 {
	CREATED, CREATED_TOKEN_LOADED, OPENING, OPENED, CLOSED_LOGIN_FAILED, CLOSED;

	/* isOpened */
	public boolean b() {
		return this == OPENED;
	}
}
