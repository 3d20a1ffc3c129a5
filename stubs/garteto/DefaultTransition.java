// Stand-in for a library internal: androidx AutoTransition (the default transition)
package garteto;
public class DefaultTransition extends SceneTransition {
}
