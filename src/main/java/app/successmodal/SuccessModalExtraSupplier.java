/*
 * Supplies one launch value of a SuccessModalActivity, read from its intent on each invoke call.
 * The selector fixed at construction picks which extra is read, and a missing extra yields a
 * default or null rather than an error.
 */
package app.successmodal;

import extras.Customization;

import nu.veldezo.sportid.successmodal.SuccessModalActivity;

/**
 * Reads one of the success modal's launch extras, chosen by {@code selector}.
 */
public final class SuccessModalExtraSupplier implements kotlin.jvm.functions.Function0<Object> {
    /**
     * Selects the extra: 0 customization, 1 icon, 2 title, 3 description; any other value,
     * negatives included, reads close_automatically.
     */
    public final int selector;
    public final SuccessModalActivity activity;

    public SuccessModalExtraSupplier(SuccessModalActivity successModalActivity, int selector) {
        this.selector = selector;
        this.activity = successModalActivity;
    }

    @Override
    public final Object invoke() {
        int modalCode = this.selector;
        SuccessModalActivity successModalActivity = this.activity;
        switch (modalCode) {
            case 0:
                int stable = SuccessModalActivity.STABLE;
                Customization imageArguments = (Customization) successModalActivity.getIntent().getParcelableExtra("extra_customization");
                // A missing customization yields a new Customization with both arguments null, so
                // selector 0 never returns null.
                return imageArguments == null ? new Customization(null, null) : imageArguments;
            case 1:
                int stable1 = SuccessModalActivity.STABLE;
                int intExtra = successModalActivity.getIntent().getIntExtra("icon", -1);
                // -1 marks a missing extra, so a stored -1 also returns null; an icon of 7 returns
                // 7.
                return intExtra != -1 ? Integer.valueOf(intExtra) : null;
            case 2:
                int stable2 = SuccessModalActivity.STABLE;
                int intExtra2 = successModalActivity.getIntent().getIntExtra("title", -1);
                return intExtra2 != -1 ? Integer.valueOf(intExtra2) : null;
            case 3:
                int stable3 = SuccessModalActivity.STABLE;
                int intExtra3 = successModalActivity.getIntent().getIntExtra("description", -1);
                return intExtra3 != -1 ? Integer.valueOf(intExtra3) : null;
            default:
                int stable4 = SuccessModalActivity.STABLE;
                // A missing flag defaults to true.
                return Boolean.valueOf(successModalActivity.getIntent().getBooleanExtra("close_automatically", true));
        }
    }
}
