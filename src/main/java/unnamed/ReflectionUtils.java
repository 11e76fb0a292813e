package unnamed;

import java.lang.reflect.AccessibleObject;

final class ReflectionUtils {
	private ReflectionUtils() {
	}

	/**
	 * Suppresses Java access checks on each member; a member that cannot be opened throws.
	 */
	static void makeAccessible(AccessibleObject[] members) {
		for (AccessibleObject member : members) {
			member.setAccessible(true);
		}
	}
}
