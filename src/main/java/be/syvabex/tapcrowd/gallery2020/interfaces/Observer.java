/*
 * Single-method callback that receives its payload as an untyped Object.
 */
package be.syvabex.tapcrowd.gallery2020.interfaces;

public interface Observer {
	public void update(Object data);
}
