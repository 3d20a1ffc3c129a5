// Stand-in for a library internal: a Play services Dynamite module descriptor
package garteto;
public class ModuleInfo {
}
