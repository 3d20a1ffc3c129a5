/*
 * Declares a single visit method that receives another Visitable.
 */
package garteto;

public interface Visitable
{
 	void visit (Visitable visitor);
}
