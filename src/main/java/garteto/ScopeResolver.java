/*
 * Maps a name to a ScopeLevel, each carrying a fixed int from 0 to 3.
 */
package garteto;

public interface ScopeResolver
{
	ScopeLevel resolve(String name);

	enum ScopeLevel
	{
		NONE(0),
		SDK(1),
		GLOBAL(2),
		COMBINED(3);

		public final int value;

		ScopeLevel(int value)
		{
			this.value = value;
		}

		public int getValue()
		{
			return this.value;
		}
	}
}
