package garteto;

/**
 * A program of study the user can pick in the profile.
 */
public class StudyProgram {
    public int program_study_id = 0;
    public String name = "";
}
