/* Stand-in for the Facebook SDK (obfuscated a.c.* names the client calls): nobody signs in here. */
package a.c.o0;

/* A graph user */
public interface f {
}
