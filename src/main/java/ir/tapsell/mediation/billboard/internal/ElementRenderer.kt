/*
 * Builds billboard element views inside a ConstraintLayout and schedules when each is shown and
 * hidden. attachElements drives the flow: it clears the layout, creates each view with the
 * element's tagId as its id, adds it, then calls applyConstraints and scheduleElements.
 * applyConstraints edits one ConstraintSet cloned from the layout, using the portrait or landscape
 * size and position of each element, and commits it all in one applyTo. Show and hide callbacks go
 * to the TimingController keyed by ad id and element tag.
 */
package ir.tapsell.mediation.billboard.internal

import android.content.Context
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.ConstraintSet.BOTTOM
import androidx.constraintlayout.widget.ConstraintSet.LEFT
import androidx.constraintlayout.widget.ConstraintSet.PARENT_ID
import androidx.constraintlayout.widget.ConstraintSet.RIGHT
import androidx.constraintlayout.widget.ConstraintSet.TOP
import ir.tapsell.mediation.billboard.ad.draw.size.DimensionRatioPatterns
import ir.tapsell.mediation.billboard.ad.draw.size.DimensionSize
import ir.tapsell.mediation.billboard.ad.draw.timing.TimingController
import ir.tapsell.mediation.core.internal.log.Tlog

class ElementRenderer(private val context: Context, private val triggerResolver: TimingController) {

    /**
     * Must run after the element views are added, since the cloned set only knows about children
     * already in the layout.
     */
    fun applyConstraints(layout: ConstraintLayout, elements: ArrayList<BillboardElement>) {
        val constraints = ConstraintSet()
        constraints.clone(layout)

        // Each element's constraints are cleared first, so a second call starts every element from
        // nothing rather than stacking rules.
        elements.forEach { element ->
            constraints.clear(element.tagId)

            val context = context
            val view = element.view
            if (view != null) {
                val RATIO_REGEX = DimensionRatioPatterns.ratioRegex
                // Size is resolved on each call from the current orientation, so one element can
                // follow different rules in landscape and portrait.
                val themeSize = element.getSize()
                    .let { if (OrientationHelper.isLandscape(context)) it.landscape() else it.portrait() }
                val size = themeSize

                // With neither width nor height given, both axes use MATCH_CONSTRAINT and fill the
                // space between their anchors; the two blocks below then do nothing.
                if (size.width == null && size.height == null) {
                    constraints.constrainWidth(view.id, ConstraintSet.MATCH_CONSTRAINT)
                    constraints.constrainHeight(view.id, ConstraintSet.MATCH_CONSTRAINT)
                }

                if (size.height != null) {
                    when (size.height) {
                        DimensionSizeMatch -> {
                            constraints.constrainHeight(view.id, ConstraintSet.MATCH_CONSTRAINT)
                        }
                        is DimensionSize.Exact -> {
                            constraints.constrainHeight(view.id, size.height.value.toPixels(context))
                        }
                        is DimensionSize.Percentage -> {
                            // Percentages are fractions of the parent and must lie strictly
                            // between 0 and 1: 0.5 gives half the parent height, while 0, 1 or 1.5
                            // are logged and fall back to MATCH_CONSTRAINT.
                            if (size.height.value < 1 && size.height.value > 0) {
                                constraints.constrainPercentHeight(view.id, size.height.value)
                            } else {
                                Tlog.error(TAG, category = CATEGORY, "Invalid value was provided for element size.", "Value" to size.height.value)
                                constraints.constrainHeight(view.id, ConstraintSet.MATCH_CONSTRAINT)
                            }
                        }
                        DimensionSizeWrap -> {
                            constraints.constrainHeight(view.id, ConstraintSet.WRAP_CONTENT)
                        }
                    }
                }

                // Width follows the same rules as height, including the open 0 to 1 range for
                // percentages.
                if (size.width != null) {
                    when (size.width) {
                        DimensionSizeMatch -> {
                            constraints.constrainWidth(view.id, ConstraintSet.MATCH_CONSTRAINT)
                        }
                        is DimensionSize.Exact -> {
                            constraints.constrainWidth(view.id, size.width.value.toPixels(context))
                        }
                        is DimensionSize.Percentage -> {
                            if (size.width.value < 1 && size.width.value > 0) {
                                constraints.constrainPercentWidth(view.id, size.width.value)
                            } else {
                                Tlog.error(TAG, category = CATEGORY, "Invalid value was provided for element size.", "Value" to size.width.value)
                                constraints.constrainWidth(view.id, ConstraintSet.MATCH_CONSTRAINT)
                            }
                        }
                        DimensionSizeWrap -> {
                            constraints.constrainWidth(view.id, ConstraintSet.WRAP_CONTENT)
                        }
                    }
                }

                if (size.ratio != null) {
                    // A ratio is set only when it matches the shared pattern; otherwise it is
                    // logged and the width and height set above stand alone.
                    if (RATIO_REGEX.matches(size.ratio)) {
                        constraints.setDimensionRatio(view.id, size.ratio)
                    } else {
                        Tlog.error(TAG, category = CATEGORY, "Invalid dimension ratio was provided for element size.", "Value" to size.ratio)
                    }
                }

                if (size.padding != null) {
                    // Padding goes on the view directly rather than through the ConstraintSet, so
                    // it takes effect at once instead of at applyTo.
                    view.setPadding(size.padding.left, size.padding.top, size.padding.right, size.padding.bottom)
                }
            }

            // Runs after the generic sizing, so the element can add or override its own rules in
            // the same set.
            element.configureConstraints(context, constraints)

            // for visibility
            if (element.isShowable(context) == true) {
                constraints.setVisibility(element.tagId, View.VISIBLE)
            } else {
                // Anything but an explicit true, including null, lands here; INVISIBLE rather than
                // GONE keeps the element's space and any constraints that point at it.
                constraints.setVisibility(element.tagId, View.INVISIBLE)
            }

            // apply positioning
            val elementTag = element.tagId
            val position = element
                .position
                .let { if (OrientationHelper.isLandscape(context)) it.landscape else it.portrait }
            val start = position.left
            val end = position.right
            // With no horizontal anchor the element is tied to both parent sides, which centers it
            // horizontally.
            if (start == null && end == null) {
                constraints.connect(elementTag, LEFT, PARENT_ID, LEFT)
                constraints.connect(elementTag, RIGHT, PARENT_ID, RIGHT)
            }

            // The anchor PAGE means the parent layout; any other anchor value goes through
            // toConstraintSide, and the margin is converted to pixels.
            if (start != null) {
                constraints.connect(
                    elementTag,
                    LEFT,
                    if (start.anchor == "PAGE") PARENT_ID else start.anchor.toConstraintSide(),
                    start.elementSide.ref,
                    start.margin.toPixels(context)
                )
            }
            if (end != null) {
                constraints.connect(
                    elementTag,
                    RIGHT,
                    if (end.anchor == "PAGE") PARENT_ID else end.anchor.toConstraintSide(),
                    end.elementSide.ref,
                    end.margin.toPixels(context)
                )
            }

            val top = position.top
            val bottom = position.bottom
            // Vertical placement mirrors horizontal: with no top or bottom anchor the element is
            // centered vertically in the parent.
            if (top == null && bottom == null) {
                constraints.connect(elementTag, TOP, PARENT_ID, TOP)
                constraints.connect(elementTag, BOTTOM, PARENT_ID, BOTTOM)
            }

            if (top != null) {
                constraints.connect(
                    elementTag,
                    TOP,
                    if (top.anchor == "PAGE") PARENT_ID else top.anchor.toConstraintSide(),
                    top.elementSide.ref,
                    top.margin.toPixels(context)
                )
            }
            if (bottom != null) {
                constraints.connect(
                    elementTag,
                    BOTTOM,
                    if (bottom.anchor == "PAGE") PARENT_ID else bottom.anchor.toConstraintSide(),
                    bottom.elementSide.ref,
                    bottom.margin.toPixels(context)
                )
            }
        }

        constraints.applyTo(layout)
    }

    fun attachElements(root: ConstraintLayout?, elements: ArrayList<BillboardElement>) {
        // A null root leaves the elements untouched: no views are created and nothing is
        // scheduled.
        if (root == null) return

        // remove all views first
        root.removeAllViews()

        // attach views
        for (element in elements) {
            val context = context
            // Using the element's tagId as the view id is what lets the ConstraintSet calls keyed
            // by tagId reach this view.
            val view = element.createView(context)?.apply { id = element.tagId }
            element.view = view
            element.attachView(context)
            if (view != null) {
                // Zero width and height mean MATCH_CONSTRAINT in a ConstraintLayout; the real
                // sizes come later from applyConstraints.
                root.addView(view, ConstraintLayout.LayoutParams(0, 0))
            }
        }

        // apply orientation specific constraints to each element
        applyConstraints(root, elements)

        // resolve individual elements states
        scheduleElements(elements)
    }

    /**
     * Schedules showing and hiding of each element
     */
    private fun scheduleElements(elements: ArrayList<BillboardElement>) {
        elements.forEach { element ->
            Tlog.trace(TAG, CATEGORY, "Drawing element.", "Type" to element.type, "Tag" to element.tag)

            triggerResolver.schedule(element.showTime, element.adId, ElementTag(element.tag)) {
                element.show(context)
            }

            val hideTime = element.hideTime
            if (hideTime != null) {
                triggerResolver.schedule(hideTime, element.adId, ElementTag(element.tag)) {
                    // An active element that has appeared is hidden in place and marked
                    // DISAPPEARED; an active one that never appeared is left alone, and any other
                    // lifecycle state goes through the Disappear transition.
                    if (element.lifecycleState == ElementState.ACTIVE) {
                        if (element.appearanceState == ElementAppearance.APPEARED) {
                            element.onHide()
                            element.setAppearanceState(ElementAppearance.DISAPPEARED)
                            element.view?.visibility = View.INVISIBLE
                        }
                    } else {
                        element.transition("Disappear")
                    }
                }
            }
        }
    }
}
