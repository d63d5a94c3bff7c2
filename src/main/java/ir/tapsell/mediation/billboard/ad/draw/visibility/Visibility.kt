package ir.tapsell.mediation.billboard.ad.draw.visibility

/** How an element takes its place on the page before it appears. */
enum class Visibility { VISIBLE, INVISIBLE, GONE }
