/*
 * Gathers unrelated helpers behind several small interfaces: popup layout updates, modifier
 * factories, zero-byte block padding, a flag lookup, composer-backed remember helpers,
 * cursor-rectangle reporting to a text input session, and a cancellable continuation resume. The
 * rest is carry-less arithmetic on values packed into three longs. In that arithmetic, mulField
 * builds an unreduced wide product, reduceField folds a wide value back to three words, mulReduce
 * chains the two, and powSquare repeats squareField then reduceField. The static current instance
 * is shared with PerfLogger, whose constructor fills it on first use under this class's lock.
 */
package app.perf;

import android.graphics.Rect;
import android.view.View;
import android.view.WindowManager;

import androidx.compose.ui.platform.b0_2;
import androidx.compose.ui.platform.b2_2;
import androidx.compose.ui.platform.e1_2$a;
import androidx.compose.ui.platform.r0_2;
import androidx.lifecycle.g0_2;
import androidx.lifecycle.z_2;

import animation.DecayCalculator;
import animation.FlingDefaults;

import common.Helpers;
import common.Provider;

import continuation.ExecutionContext;
import continuation.Resumable;

import coordinates.Coordinates;

import decay.DecaySpec;
import decay.DecaySpecImpl;

import dispatch.DispatchContinuation;
import dispatch.ThreadContexts;
import dispatch.Token;

import flags.FlagAccess;

import functions.UnaryFunction;

import geometry.BoundsRect;
import geometry.OffsetBits;

import gestures.DefaultFling;

import intrinsics.Checks;

import java.security.SecureRandom;
import java.util.List;
import java.util.concurrent.CancellationException;

import jobs.CompletedWithCancel;
import jobs.FailedCompletion;
import jobs.LoopRunner;
import jobs.LoopThreadLocal;
import jobs.Task;
import jobs.UndispatchedJob;

import layout.AlignModifier;
import layout.LayoutScope;
import layout.WeightModifier;

import livedata.ObserverEffect;

import measurement.FlagRegistry;
import measurement.FlagSupplier;

import offset.OffsetFactory;

import padding.BlockPadding;

import popup.PopupHelper;

import runtime.EffectHolder;
import runtime.EffectScope;
import runtime.Effects;
import runtime.GroupComposer;
import runtime.GroupComposer$Defaults$Empty;
import runtime.StateHolder;

import sizes.Sizes;

import support.ResultHelper;
import support.SupportFunctions;
import support.UnitValue;

import text.TextRenderer;
import text.TextSizing;

import textinput.FieldValue;
import textinput.InputSession;
import textinput.OffsetMap;

import textlayout.LayoutResult;
import textlayout.TextRanges;

import ui.UiModifier;

import unit.DensityInfo;
import unit.IntSizes;

public class PerfUtils implements Provider, BlockPadding, PopupHelper, LayoutScope, FlagSupplier {

    public static final PerfUtils DEFAULT = new PerfUtils();

    public static final long[] ROUND_CONSTANTS = new long[]{2791191049453778211L, 2791191049453778402L, 6L};

    public static final PerfUtils NULL_INSTANCE;

    public static final PerfUtils ALT_INSTANCE;

    public static PerfUtils current;

    public static PerfUtils alternate;

    public static final Token UNDEFINED = new Token("UNDEFINED");

    public static final Token REUSABLE_CLAIMED = new Token("REUSABLE_CLAIMED");

    @Override
    public void updateLayout(WindowManager windowManager, View popupView, WindowManager.LayoutParams params) {
        // The view must already be attached through this WindowManager for updateViewLayout to
        // apply the new params.
        Checks.notNullParameter(windowManager, "windowManager");
        Checks.notNullParameter(popupView, "popupView");
        Checks.notNullParameter(params, "params");
        windowManager.updateViewLayout(popupView, params);
    }

    @Override
    public UiModifier createWeightModifier() {
        if (!(1.0f > 0.0f)) {
            throw new IllegalArgumentException("invalid weight 1.0; must be greater than zero".toString());
        } else {
            e1_2$a inspector = androidx.compose.ui.platform.e1_2.a_5;
            return (new WeightModifier());
        }
    }

    @Override
    public void onMeasureView(View composeView, int width, int height) {
        Checks.notNullParameter(composeView, "composeView");
    }

    @Override
    public void getVisibleFrame(View composeView, Rect outRect) {
        Checks.notNullParameter(composeView, "composeView");
        Checks.notNullParameter(outRect, "outRect");
        composeView.getWindowVisibleDisplayFrame(outRect);
    }

    @Override
    public UiModifier wrapModifier(UiModifier modifier) {
        Checks.notNullParameter(modifier, "<this>");
        e1_2$a inspector = androidx.compose.ui.platform.e1_2.a_5;
        return modifier.then((new AlignModifier()));
    }

    // Zero-byte padding: fills the rest of the block with zeros.
    @Override
    public int addPadding(byte[] block, int offset) {
        // The count of zeroed bytes is returned: a 16-byte block with data ending at offset 10
        // gets 6 zeros and returns 6, and an offset equal to the length writes nothing and returns
        // 0.
        int added = block.length - offset;
        for (; offset < block.length; offset++) {
            block[offset] = 0;
        }
        return added;
    }

    // Counts the trailing zero bytes of the block.
    @Override
    public int padCount(byte[] block) {
        int length;
        int last;
        // Walks back from the end and stops at the first non-zero byte, so length ends as the
        // count of bytes kept: {5, 0, 0} stops at 1 and returns 2, an all-zero block returns its
        // full length, and an empty block returns 0.
        for (length = block.length; length > 0; length = last) {
            last = length - 1;
            if (block[last] != 0) {
                break;
            }
        }
        return block.length - length;
    }

    @Override
    public void init(SecureRandom random) {}

    @Override
    public Object getCached() {
        List<?> unused = FlagRegistry.ENTRIES;
        return FlagAccess.holder.get().currentValue();
    }

    /**
     * Returns a DefaultFling kept across recompositions. A decay spec is remembered keyed on the
     * current density, and the fling is remembered keyed on that spec, so both are rebuilt only
     * when density changes. Each startGroup has a matching endGroup in nested order, and edits
     * must keep them balanced.
     */
    public static DefaultFling rememberDensityState(GroupComposer composer) {
        composer.startGroup(400129585);
        float friction = FlingDefaults.FRICTION;
        composer.startGroup(-903108490);
        DensityInfo density = (DensityInfo) composer.consume(r0_2.e_4);
        Float densityValue = density.getDensity();
        composer.startGroup(-3686930);
        boolean densityChanged = composer.changed(densityValue);
        Object decaySpec = composer.rememberedValue();
        // EMPTY means nothing is remembered yet, as on the first composition.
        if (densityChanged || decaySpec == GroupComposer.Defaults.EMPTY) {
            DecayCalculator calculator = new DecayCalculator(density);
            decaySpec = new DecaySpecImpl<>(calculator);
            composer.updateRememberedValue(decaySpec);
        }
        composer.endGroup();
        DecaySpec spec = (DecaySpec) decaySpec;
        composer.endGroup();
        composer.startGroup(-3686930);
        // While density is unchanged the same spec object comes back, so changed is false and the
        // earlier DefaultFling is reused.
        boolean specChanged = composer.changed(spec);
        Object behavior = composer.rememberedValue();
        if (specChanged || behavior == GroupComposer.Defaults.EMPTY) {
            behavior = new DefaultFling(spec);
            composer.updateRememberedValue(behavior);
        }
        composer.endGroup();
        DefaultFling fling = (DefaultFling) behavior;
        composer.endGroup();
        return fling;
    }

    /**
     * When focused, reports the cursor rectangle in root coordinates to the input service. The
     * cursor is the selection's maximum end, mapped through offsetMapping into the displayed text.
     */
    public static void updateTextCursor(FieldValue value, TextRenderer textDelegate, LayoutResult textLayoutResult,
                                        Coordinates layoutCoordinates, InputSession textInputSession,
                                        boolean hasFocus, OffsetMap offsetMapping) {
        Checks.notNullParameter(value, "value");
        Checks.notNullParameter(textDelegate, "textDelegate");
        Checks.notNullParameter(textLayoutResult, "textLayoutResult");
        Checks.notNullParameter(layoutCoordinates, "layoutCoordinates");
        Checks.notNullParameter(offsetMapping, "offsetMapping");
        if (hasFocus) {
            int transformedOffset = offsetMapping.originalToTransformed(TextRanges.max(value.selection));

            BoundsRect cursorRect;
            // An offset at or past the text end has no box of its own, so the previous character's
            // box is used; for text "abc" and offset 3 that is the box of index 2.
            if (transformedOffset >= textLayoutResult.input.text.length()) {
                if (transformedOffset != 0) {
                    cursorRect = textLayoutResult.boundingBox(transformedOffset - 1);
                } else {
                    // Empty text has no box at all, so a rect 1 unit wide and one default-text
                    // line tall in this style and density is placed at the origin.
                    long defaultSize = TextSizing.computeDefaultSize(textDelegate.style, textDelegate.density,
                            textDelegate.resourceLoader, TextSizing.DEFAULT_TEXT, 1);
                    cursorRect = new BoundsRect(0.0F, 0.0F, 1.0F, IntSizes.height(defaultSize));
                }
            } else {
                cursorRect = textLayoutResult.boundingBox(transformedOffset);
            }

            // Only the top-left corner goes through localToRoot, and width and height are kept, so
            // the rect is moved without being rescaled.
            long rootOffset = layoutCoordinates.localToRoot(OffsetFactory.create(cursorRect.left, cursorRect.top));
            BoundsRect focusedRect = SupportFunctions.rectOf(
                    OffsetFactory.create(OffsetBits.x(rootOffset), OffsetBits.y(rootOffset)),
                    Sizes.of(cursorRect.right - cursorRect.left, cursorRect.bottom - cursorRect.top));
            if (textInputSession.isOpen()) {
                textInputSession.service.notifyFocusedRect(focusedRect);
            }
        }

    }

    /**
     * Returns a state that starts at initial and is created only when nothing is remembered yet.
     * An ObserverEffect linking liveData, the composer's lifecycle owner and that state is built
     * on each call. It is stored in a new EffectHolder only when liveData or the owner changes, or
     * when no value is remembered.
     */
    public static final StateHolder rememberDerivedState(g0_2 liveData, Boolean initial, GroupComposer composer) {
        Checks.notNullParameter(liveData, "<this>");
        composer.startGroup(-2027639486);
        z_2 lifecycleOwner = (z_2) composer.consume(b0_2.d_4);
        composer.startGroup(-3687241);
        Object remembered = composer.rememberedValue();
        GroupComposer$Defaults$Empty empty = GroupComposer.Defaults.EMPTY;
        if (remembered == empty) {
            remembered = Helpers.createMutableState(initial);
            composer.updateRememberedValue(remembered);
        }
        composer.endGroup();
        StateHolder state = (StateHolder) remembered;
        ObserverEffect effect = new ObserverEffect(liveData, lifecycleOwner, state);
        EffectScope scope = Effects.SCOPE;
        composer.startGroup(592132916);
        composer.startGroup(-3686552);
        // Using | instead of || makes both changed calls run on every pass, so the composer sees
        // the same number of calls each time.
        boolean changed = composer.changed(liveData) | composer.changed(lifecycleOwner);
        Object effectValue = composer.rememberedValue();
        if (changed || effectValue == empty) {
            composer.updateRememberedValue(new EffectHolder(effect));
        }
        composer.endGroup();
        composer.endGroup();
        composer.endGroup();
        return state;
    }

    // Resumes the continuation, dispatching when needed and honouring a cancelled job.
    public static final void resumeCancellable(Resumable continuation, Object result, UnaryFunction onCancellation) {
        if (continuation instanceof DispatchContinuation) {
            DispatchContinuation dispatched = (DispatchContinuation) continuation;
            // A failure becomes FailedCompletion, and a success is wrapped in CompletedWithCancel
            // when onCancellation is given, else stored as is.
            Throwable failure = ResultHelper.exceptionOrNull(result);
            int cancelled = 0;
            Object state;
            if (failure == null) {
                if (onCancellation != null) {
                    state = new CompletedWithCancel(result, onCancellation);
                } else {
                    state = result;
                }
            } else {
                state = new FailedCompletion(false, failure);
            }
            // When dispatch is needed, the state and resume mode 1 are stored on the continuation
            // and the dispatcher runs it later.
            if (dispatched.dispatcher.isDispatchNeeded(dispatched.getContext())) {
                dispatched.state = state;
                dispatched.resumeMode = 1;
                dispatched.dispatcher.dispatch(dispatched.getContext(), dispatched);
            } else {
                LoopRunner loop = LoopThreadLocal.getEventLoop();
                // If the thread's loop is already running unconfined work, the continuation is
                // queued on that loop instead of being run inside this call.
                if (loop.isUnconfinedLoopActive()) {
                    dispatched.state = state;
                    dispatched.resumeMode = 1;
                    loop.dispatchUnconfined(dispatched);
                } else {
                    // Running inline, the loop's use count is raised here and lowered on each
                    // exit, including the rethrow path below.
                    loop.incrementUseCount(true);
                    try {
                        ExecutionContext context = dispatched.getContext();
                        int marker = Task.MARKER;
                        Task job = context.get(Task.Key.INSTANCE);
                        // An inactive job means cancellation, so the stored state is cancelled and
                        // the continuation resumes with the job's CancellationException instead of
                        // result.
                        if (job != null && !job.isActive()) {
                            CancellationException cause = job.getCancellationException();
                            dispatched.cancelCompletedResult(state, cause);
                            dispatched.resumeWith(Helpers.createFailure(cause));
                            cancelled = 1;
                        }
                        if (cancelled == 0) {
                            Resumable delegate = dispatched.delegate;
                            Object countOrElement = dispatched.countOrElement;
                            ExecutionContext delegateContext = delegate.getContext();
                            // The delegate's thread-context elements are installed around
                            // resumeWith and restored in finally, unless an undispatched
                            // completion exists and clearThreadContext returns false.
                            Object oldValue = ThreadContexts.update(delegateContext, countOrElement);
                            UndispatchedJob undispatched;
                            if (oldValue != ThreadContexts.NO_ELEMENTS) {
                                undispatched = SupportFunctions.updateUndispatchedCompletion(delegate, delegateContext, oldValue);
                            } else {
                                undispatched = null;
                            }
                            try {
                                dispatched.delegate.resumeWith(result);
                                UnitValue unit = UnitValue.INSTANCE;
                            } finally {
                                if (undispatched == null || undispatched.clearThreadContext()) {
                                    ThreadContexts.restore(delegateContext, oldValue);
                                }
                            }
                        }
                        while (loop.processUnconfinedEvent()) {}
                    } catch (Throwable error) {
                        try {
                            // A failure while resuming goes to handleFatalException, and the error
                            // is rethrown only if that throws too.
                            dispatched.handleFatalException(error, null);
                        } catch (Throwable fatal) {
                            loop.decrementUseCount(true);
                            throw fatal;
                        }
                    }
                    loop.decrementUseCount(true);
                }
            }
        } else {
            continuation.resumeWith(result);
        }
    }

    // Word-wise XOR of five-word values.
    public static void xorState(long[] x, long[] y, long[] z) {
        // Each word is read before its own slot is written, so z may be the same array as x or y.
        z[0] = x[0] ^ y[0];
        z[1] = x[1] ^ y[1];
        z[2] = x[2] ^ y[2];
        z[3] = x[3] ^ y[3];
        z[4] = x[4] ^ y[4];
    }

    // Carry-less multiplication on 44-bit limbs; writes an unreduced product.
    public static void mulField(long[] x, long[] y, long[] z) {
        // Splits each operand into three 44-bit limbs for bits 0-43, 44-87 and 88-131, the third
        // taken from the top 40 bits of word 1 and 4 bits of word 2.
        long x0 = x[0];
        long x1 = x[1];
        long a2 = (x[2] << 40 ^ x1 >>> 24) & 0xfffffffffffL;
        long a1 = (x1 << 20 ^ x0 >>> 44) & 0xfffffffffffL;
        long a0 = x0 & 0xfffffffffffL;
        long y0 = y[0];
        long y1 = y[1];
        long b2 = (y1 >>> 24 ^ y[2] << 40) & 0xfffffffffffL;
        long b1 = (y1 << 20 ^ y0 >>> 44) & 0xfffffffffffL;
        long b0 = y0 & 0xfffffffffffL;
        // z is also mulStep's multiple table (slots 1 to 7, with slot 0 read as zero) before any
        // result is written. It therefore needs eight entries with z[0] zero. Each mulStep writes
        // a two-word limb product into products at its index.
        long[] products = new long[10];
        mulStep(z, a0, b0, products, 0);
        mulStep(z, a2, b2, products, 2);
        long aSum = a0 ^ a1 ^ a2;
        long bSum = b0 ^ b1 ^ b2;
        // Five limb products replace the nine of a schoolbook product: a0·b0, a2·b2, the product
        // of the limb sums, and two more with a1<<1 ^ a2<<2 added in, recombined below.
        mulStep(z, aSum, bSum, products, 4);
        long aShift = a1 << 1 ^ a2 << 2;
        long bShift = b1 << 1 ^ b2 << 2;
        mulStep(z, a0 ^ aShift, b0 ^ bShift, products, 6);
        mulStep(z, aSum ^ aShift, bSum ^ bShift, products, 8);
        long p6 = products[6];
        long t0 = products[8] ^ p6;
        long p7 = products[7];
        long t1 = products[9] ^ p7;
        long p0 = products[0];
        long p1 = products[1];
        long t2 = p1 ^ p0 ^ products[4];
        long t3 = p1 ^ products[5];
        long p2 = products[2];
        long r0 = t0 << 1 ^ p6 ^ p0 ^ p2 << 4 ^ p2 << 1;
        long p3 = products[3];
        long r1 = t2 ^ (t0 ^ t1 << 1 ^ p7) ^ p3 << 4 ^ p3 << 1 ^ r0 >>> 44;
        long r2 = t3 ^ t1 ^ r1 >>> 44;
        long r1Low = r1 & 0xfffffffffffL;
        long s0 = (r0 & 0xfffffffffffL) >>> 1 ^ (r1Low & 1L) << 43;
        long r2Half = r2 >>> 1;
        // The doubling shifts XOR every lower bit into each position, a running XOR from bit 0
        // upward: s0 = 0b101 gives 0b011. Bit 43 then carries into the next limb through e0 >>>
        // 43.
        long e0 = s0 ^ s0 << 1;
        e0 ^= e0 << 2;
        e0 ^= e0 << 4;
        e0 ^= e0 << 8;
        e0 ^= e0 << 16;
        e0 = (e0 ^ e0 << 32) & 0xfffffffffffL;
        long s1 = r1Low >>> 1 ^ (r2 & 1L) << 43 ^ e0 >>> 43;
        long e1 = s1 ^ s1 << 1;
        e1 ^= e1 << 2;
        e1 ^= e1 << 4;
        e1 ^= e1 << 8;
        e1 ^= e1 << 16;
        e1 = (e1 ^ e1 << 32) & 0xfffffffffffL;
        long s2 = e1 >>> 43 ^ r2Half;
        long e2 = s2 ^ s2 << 1;
        e2 ^= e2 << 2;
        e2 ^= e2 << 4;
        e2 ^= e2 << 8;
        e2 ^= e2 << 16;
        e2 ^= e2 << 32;
        z[0] = p0;
        long z1 = t2 ^ e0 ^ p2;
        z[1] = z1;
        long z2 = t3 ^ e1 ^ e0 ^ p3;
        z[2] = z2;
        long z3 = e2 ^ e1;
        z[3] = z3;
        long z4 = e2 ^ products[2];
        z[4] = z4;
        long z5 = products[3];
        z[5] = z5;
        // The 44-bit limbs are repacked into 64-bit words; a product of inputs within 131 bits
        // fits in z[0] to z[4].
        z[0] = p0 ^ z1 << 44;
        z[1] = z1 >>> 20 ^ z2 << 24;
        z[2] = z2 >>> 40 ^ z3 << 4 ^ z4 << 48;
        z[3] = z3 >>> 60 ^ z5 << 28 ^ z4 >>> 16;
        z[4] = z5 >>> 36;
        z[5] = 0L;
    }

    // Multiplies two limbs using a table of the small multiples of b.
    public static void mulStep(long[] table, long a, long b, long[] out, int pos) {
        // table[k] becomes the carry-less product of b and the 3-bit polynomial k, so b = 0b11
        // gives table[3] = 0b110 ^ 0b11 = 0b101. table[0] is read for a zero group but never
        // written here, so it must hold 0.
        table[1] = b;
        long twice = b << 1;
        table[2] = twice;
        long thrice = twice ^ b;
        table[3] = thrice;
        long fourTimes = twice << 1;
        table[4] = fourTimes;
        table[5] = fourTimes ^ b;
        long sixTimes = thrice << 1;
        table[6] = sixTimes;
        table[7] = sixTimes ^ b;
        int bits = (int) a;
        // a is read three bits at a time; this pass covers bits 0 to 14, each entry shifted to its
        // group's position.
        long low = table[bits & 7]
                ^ table[bits >>> 3 & 7] << 3
                ^ table[bits >>> 6 & 7] << 6
                ^ table[bits >>> 9 & 7] << 9
                ^ table[bits >>> 12 & 7] << 12;

        long high = 0L;
        int shift = 30;

        do {
            bits = (int) (a >>> shift);
            long part = table[bits & 7]
                    ^ table[bits >>> 3 & 7] << 3
                    ^ table[bits >>> 6 & 7] << 6
                    ^ table[bits >>> 9 & 7] << 9;
            part ^= table[bits >>> 12 & 7] << 12;
            low ^= part << shift;
            // Windows start at bits 30 and then 15. Java masks shift counts to six bits, so >>>
            // -shift is >>> (64 - shift) and catches bits that left the low word: shift 30 shifts
            // right by 34.
            high ^= part >>> -shift;
            shift += -15;
        } while(shift > 0);

        // Split at bit 44: out[pos] gets bits 0 to 43, out[pos + 1] the rest.
        out[pos] = low & 0xfffffffffffL;
        out[pos + 1] = low >>> 44 ^ high << 20;
    }

    // Squares by spreading the bits apart with zeros in between.
    public static void squareField(long[] x, long[] z) {
        b2_2.I(2, x, z);
        // Squaring a carry-less value doubles each bit index, so the low 8 bits of x[2] are spread
        // to 16 with a zero between each: 0b1011 becomes 0b1000101. A reduced x[2] holds only 3
        // bits, so 8 bits cover it.
        int top = (int) x[2] & 255;
        top = (top | top << 4) & 3855;
        top = (top | top << 2) & 13107;
        z[4] = ((top | top << 1) & 21845) & 4294967295L;
    }

    public static void mulReduce(long[] x, long[] y, long[] z) {
        // Eight words because mulField also uses its output as mulStep's table, and a new array
        // supplies the zero that table slot 0 needs.
        long[] product = new long[8];
        mulField(x, y, product);
        reduceField(product, z);
    }

    // Reduces a wide product back to three words.
    public static void reduceField(long[] x, long[] z) {
        // All inputs are read into locals first, so z may be x. Bits in words 4 and 3 above the
        // kept range fold down, then t2's bits above bit 2 fold into word 0, leaving z[2] with 3
        // bits.
        long x0 = x[0];
        long x1 = x[1];
        long x2 = x[2];
        long x3 = x[3];
        long x4 = x[4];
        long t3 = x3 ^ x4 >>> 59;
        long t2 = x2 ^ (x4 >>> 3 ^ x4 >>> 1 ^ x4 ^ x4 << 5) ^ t3 >>> 59;
        long top = t2 >>> 3;
        z[0] = x0 ^ (t3 << 61 ^ t3 << 63) ^ top ^ top << 2 ^ top << 3 ^ top << 8;
        z[1] = top >>> 56 ^ (x1 ^ (x4 << 61 ^ x4 << 63) ^ (t3 >>> 3 ^ t3 >>> 1 ^ t3 ^ t3 << 5));
        z[2] = 7L & t2;
    }

    // Squares x repeatedly, count times.
    public static void powSquare(long[] x, int count, long[] z) {
        // Computes x to the power 2^count, so count 3 gives x^8; a count of zero or less still
        // squares once. z may be x, as x is read only by the first squaring.
        long[] wide = new long[5];
        squareField(x, wide);

        while(true) {
            reduceField(wide, z);
            --count;
            if (count <= 0) {
                return;
            }

            squareField(z, wide);
        }
    }

    static {

        NULL_INSTANCE = new PerfUtils();
        ALT_INSTANCE = new PerfUtils();
    }
}
