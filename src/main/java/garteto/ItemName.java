/*
 * Captures a study program's name once at construction and returns it.
 */
package garteto;

public class ItemName {
    public String name;

    public ItemName(StudyProgram program) {
        name = program.name;
    }

    public String getName()
    {
        return name;
    }
}
