// A small stand-in for the onboarder library (com.cuneytayyildiz.onboarder), written for this
// project: only what the app calls.
package com.cuneytayyildiz.onboarder;

/**
 * One onboarding page. Colours are colour resource ids.
 */
public class OnboarderPage {

    final String title;
    final String description;
    final int imageResourceId;
    final int backgroundColor;
    final int titleColor;
    final int descriptionColor;
    final boolean multilineDescriptionCentered;

    private OnboarderPage(Builder builder) {
        title = builder.title;
        description = builder.description;
        imageResourceId = builder.imageResourceId;
        backgroundColor = builder.backgroundColor;
        titleColor = builder.titleColor;
        descriptionColor = builder.descriptionColor;
        multilineDescriptionCentered = builder.multilineDescriptionCentered;
    }

    public static class Builder {

        private String title;
        private String description;
        private int imageResourceId;
        private int backgroundColor;
        private int titleColor;
        private int descriptionColor;
        private boolean multilineDescriptionCentered;

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder description(String description) {
            this.description = description;
            return this;
        }

        public Builder imageResourceId(int imageResourceId) {
            this.imageResourceId = imageResourceId;
            return this;
        }

        public Builder backgroundColor(int backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }

        public Builder titleColor(int titleColor) {
            this.titleColor = titleColor;
            return this;
        }

        public Builder descriptionColor(int descriptionColor) {
            this.descriptionColor = descriptionColor;
            return this;
        }

        public Builder multilineDescriptionCentered(boolean multilineDescriptionCentered) {
            this.multilineDescriptionCentered = multilineDescriptionCentered;
            return this;
        }

        public OnboarderPage build() {
            return new OnboarderPage(this);
        }
    }
}
