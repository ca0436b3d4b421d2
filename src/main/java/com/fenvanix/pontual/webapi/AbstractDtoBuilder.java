package com.fenvanix.pontual.webapi;

/**
 * Single-use builder base: subclasses write fields straight into dto, and build hands it over
 * once.
 */
public class AbstractDtoBuilder<T> {

    protected T dto;

    public AbstractDtoBuilder(T dto) {
        // A null dto is rejected up front so every setter can dereference dto without checks.
        if (dto == null) {
            throw new IllegalStateException("dto é requerido");
        }
        this.dto = dto;
    }

    /**
     * A second call throws IllegalStateException, and so does any setter called after build,
     * because dto is then null.
     */
    public T build() {
        if (dto == null) {
            throw new IllegalStateException("O dto já foi contruido");
        }
        // the builder can only be used once: the dto is released after being returned
        try {
            return dto;
        } finally {
            dto = null;
        }
    }
}
