package app.video.layers;

/**
 * Empty marker interface, implemented by TemplateTaskBase.
 */
public interface TaskMarker {
}
