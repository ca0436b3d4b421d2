/*
 * Error object made of an ErrorType and a message, built through a one-shot Builder whose chained
 * setters write the private fields until build() hands the instance over.
 */
package com.fenvanix.pontual.webapi;

public class ErrorDto {

    private ErrorType type;
    private String message;

    public ErrorType getType() {
        return type;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Presets type INTERNAL; a later type() call on the same builder overwrites it.
     */
    public static Builder createInternalError() {
        return new Builder().type(ErrorType.INTERNAL);
    }

    public static Builder create() {
        return new Builder();
    }

    public static class Builder extends AbstractDtoBuilder<ErrorDto> {

        public Builder() {
            super(new ErrorDto());
        }

        public Builder type(ErrorType type) {
            dto.type = type;
            return this;
        }

        public Builder message(String message) {
            dto.message = message;
            return this;
        }
    }

    /**
     * Only the type is printed; the message is left out of this text.
     */
    @Override
    public String toString() {
        return "ErrorDto{" +
                "type=" + type +
                '}';
    }

}
