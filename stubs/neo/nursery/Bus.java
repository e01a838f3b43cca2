/* Stand-in for the Content Engine's neo.nursery.Bus. */
package neo.nursery;

/**
 * A registry of named components.
 */
public interface Bus {

	/**
	 * @return the component of that name.
	 * @throws BusException when there is none, or it could not be made.
	 */
	public Object lookup(String pName) throws BusException;
}
