/*
 * Rewraps each registrar component that has a non-null name, so that its factory runs between
 * TraceStack.push(name) and TraceStack.pop(). Unnamed components pass through unchanged, and the
 * output list keeps the registrar's order.
 */
package app.registry;

import com.google.firebase.components.ComponentRegistrar;

import java.util.ArrayList;
import java.util.List;

import components.Component;
import components.ComponentRegistrarProcessor;

public class ComponentProcessor implements ComponentRegistrarProcessor {

  @Override
  public List<Component<?>> processRegistrar(ComponentRegistrar registrar) {
    List<Component<?>> processed = new ArrayList<>();

    for (Component<?> original : registrar.getComponents()) {
      String name = original.getName();
      if (name != null) {
        // The loop variable is reassigned just below, so the lambda captures this final copy of
        // the unwrapped component.
        final Component<?> component = original;

        original =
            component
                .withFactory(
                    (e) -> {
                      try {
                        TraceStack.push(name);
                        return component.getFactory().create(e);
                      } finally {
                        // Popping in finally keeps pushes and pops balanced even when the factory
                        // throws.
                        TraceStack.pop();
                      }
                    });
      }
      processed.add(original);
    }

    return processed;
  }
}
