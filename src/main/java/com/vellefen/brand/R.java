package com.vellefen.brand;

public final class R {
	public static final class styleable {
		/**
		 * Attributes that can be used with a CircleProgressBar.
		 * <p>
		 * Includes the following attributes:
		 * <p>
		 * <table>
		 * <colgroup align="left" />
		 * <colgroup align="left" />
		 * <tr>
		 * <th>Attribute</th>
		 * <th>Description</th>
		 * </tr>
		 * <tr>
		 * <td><code>{@link #CircleProgressBar_fill com.vellefen.brand:fill}</code></td>
		 * <td></td>
		 * </tr>
		 * <tr>
		 * <td><code>{@link #CircleProgressBar_inside_interval com.vellefen.brand:inside_interval}</code>
		 * </td>
		 * <td></td>
		 * </tr>
		 * <tr>
		 * <td><code>{@link #CircleProgressBar_max com.vellefen.brand:max}</code></td>
		 * <td></td>
		 * </tr>
		 * <tr>
		 * <td><code>{@link #CircleProgressBar_paint_color com.vellefen.brand:paint_color}</code>
		 * </td>
		 * <td></td>
		 * </tr>
		 * <tr>
		 * <td><code>{@link #CircleProgressBar_paint_width com.vellefen.brand:paint_width}</code>
		 * </td>
		 * <td></td>
		 * </tr>
		 * </table>
		 * 
		 * @see #CircleProgressBar_fill
		 * @see #CircleProgressBar_inside_interval
		 * @see #CircleProgressBar_max
		 * @see #CircleProgressBar_paint_color
		 * @see #CircleProgressBar_paint_width
		 */
		public static final int[] CircleProgressBar = { 0x7f010000,
				0x7f010001, 0x7f010002, 0x7f010003, 0x7f010004 };
		/**
		 * <p>
		 * This symbol is the offset where the {@link com.vellefen.brand.R.attr#fill}
		 * attribute's value can be found in the {@link #CircleProgressBar}
		 * array.
		 * 
		 * @attr name com.vellefen.brand:fill
		 */
		public static final int CircleProgressBar_fill = 1;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link com.vellefen.brand.R.attr#inside_interval} attribute's value can
		 * be found in the {@link #CircleProgressBar} array.
		 * 
		 * @attr name com.vellefen.brand:inside_interval
		 */
		public static final int CircleProgressBar_inside_interval = 4;
		/**
		 * <p>
		 * This symbol is the offset where the {@link com.vellefen.brand.R.attr#max}
		 * attribute's value can be found in the {@link #CircleProgressBar}
		 * array.
		 * 
		 * @attr name com.vellefen.brand:max
		 */
		public static final int CircleProgressBar_max = 0;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link com.vellefen.brand.R.attr#paint_color} attribute's value can be
		 * found in the {@link #CircleProgressBar} array.
		 * 
		 * @attr name com.vellefen.brand:paint_color
		 */
		public static final int CircleProgressBar_paint_color = 3;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link com.vellefen.brand.R.attr#paint_width} attribute's value can be
		 * found in the {@link #CircleProgressBar} array.
		 * 
		 * @attr name com.vellefen.brand:paint_width
		 */
		public static final int CircleProgressBar_paint_width = 2;
		/**
		 * Attributes that can be used with a ImageMap.
		 * <p>
		 * Includes the following attributes:
		 * <p>
		 * <table>
		 * <colgroup align="left" />
		 * <colgroup align="left" />
		 * <tr>
		 * <th>Attribute</th>
		 * <th>Description</th>
		 * </tr>
		 * <tr>
		 * <td><code>{@link #ImageMap_map com.vellefen.brand:map}</code></td>
		 * <td></td>
		 * </tr>
		 * </table>
		 * 
		 * @see #ImageMap_map
		 */
		public static final int[] ImageMap = { 0x7f010005 };
		/**
		 * <p>
		 * This symbol is the offset where the {@link com.vellefen.brand.R.attr#map}
		 * attribute's value can be found in the {@link #ImageMap} array.
		 * 
		 * @attr name com.vellefen.brand:map
		 */
		public static final int ImageMap_map = 0;
		/**
		 * Attributes that can be used with a PagerSlidingTabStrip.
		 * <p>
		 * Includes the following attributes:
		 * <p>
		 * <table>
		 * <colgroup align="left" />
		 * <colgroup align="left" />
		 * <tr>
		 * <th>Attribute</th>
		 * <th>Description</th>
		 * </tr>
		 * <tr>
		 * <td>
		 * <code>{@link #PagerSlidingTabStrip_dividerColor com.vellefen.brand:dividerColor}</code>
		 * </td>
		 * <td></td>
		 * </tr>
		 * <tr>
		 * <td>
		 * <code>{@link #PagerSlidingTabStrip_dividerPadding com.vellefen.brand:dividerPadding}</code>
		 * </td>
		 * <td></td>
		 * </tr>
		 * <tr>
		 * <td>
		 * <code>{@link #PagerSlidingTabStrip_indicatorColor com.vellefen.brand:indicatorColor}</code>
		 * </td>
		 * <td></td>
		 * </tr>
		 * <tr>
		 * <td>
		 * <code>{@link #PagerSlidingTabStrip_indicatorHeight com.vellefen.brand:indicatorHeight}</code>
		 * </td>
		 * <td></td>
		 * </tr>
		 * <tr>
		 * <td>
		 * <code>{@link #PagerSlidingTabStrip_scrollOffset com.vellefen.brand:scrollOffset}</code>
		 * </td>
		 * <td></td>
		 * </tr>
		 * <tr>
		 * <td>
		 * <code>{@link #PagerSlidingTabStrip_shouldExpand com.vellefen.brand:shouldExpand}</code>
		 * </td>
		 * <td></td>
		 * </tr>
		 * <tr>
		 * <td>
		 * <code>{@link #PagerSlidingTabStrip_tabBackground com.vellefen.brand:tabBackground}</code>
		 * </td>
		 * <td></td>
		 * </tr>
		 * <tr>
		 * <td>
		 * <code>{@link #PagerSlidingTabStrip_tabPaddingLeftRight com.vellefen.brand:tabPaddingLeftRight}</code>
		 * </td>
		 * <td></td>
		 * </tr>
		 * <tr>
		 * <td>
		 * <code>{@link #PagerSlidingTabStrip_textAllCaps com.vellefen.brand:textAllCaps}</code>
		 * </td>
		 * <td></td>
		 * </tr>
		 * <tr>
		 * <td>
		 * <code>{@link #PagerSlidingTabStrip_underlineColor com.vellefen.brand:underlineColor}</code>
		 * </td>
		 * <td></td>
		 * </tr>
		 * <tr>
		 * <td>
		 * <code>{@link #PagerSlidingTabStrip_underlineHeight com.vellefen.brand:underlineHeight}</code>
		 * </td>
		 * <td></td>
		 * </tr>
		 * </table>
		 * 
		 * @see #PagerSlidingTabStrip_dividerColor
		 * @see #PagerSlidingTabStrip_dividerPadding
		 * @see #PagerSlidingTabStrip_indicatorColor
		 * @see #PagerSlidingTabStrip_indicatorHeight
		 * @see #PagerSlidingTabStrip_scrollOffset
		 * @see #PagerSlidingTabStrip_shouldExpand
		 * @see #PagerSlidingTabStrip_tabBackground
		 * @see #PagerSlidingTabStrip_tabPaddingLeftRight
		 * @see #PagerSlidingTabStrip_textAllCaps
		 * @see #PagerSlidingTabStrip_underlineColor
		 * @see #PagerSlidingTabStrip_underlineHeight
		 */
		public static final int[] PagerSlidingTabStrip = { 0x7f010006,
				0x7f010007, 0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b,
				0x7f01000c, 0x7f01000d, 0x7f01000e, 0x7f01000f, 0x7f010010 };
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link com.vellefen.brand.R.attr#dividerColor} attribute's value can be
		 * found in the {@link #PagerSlidingTabStrip} array.
		 * 
		 * @attr name com.vellefen.brand:dividerColor
		 */
		public static final int PagerSlidingTabStrip_dividerColor = 2;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link com.vellefen.brand.R.attr#dividerPadding} attribute's value can
		 * be found in the {@link #PagerSlidingTabStrip} array.
		 * 
		 * @attr name com.vellefen.brand:dividerPadding
		 */
		public static final int PagerSlidingTabStrip_dividerPadding = 5;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link com.vellefen.brand.R.attr#indicatorColor} attribute's value can
		 * be found in the {@link #PagerSlidingTabStrip} array.
		 * 
		 * @attr name com.vellefen.brand:indicatorColor
		 */
		public static final int PagerSlidingTabStrip_indicatorColor = 0;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link com.vellefen.brand.R.attr#indicatorHeight} attribute's value can
		 * be found in the {@link #PagerSlidingTabStrip} array.
		 * 
		 * @attr name com.vellefen.brand:indicatorHeight
		 */
		public static final int PagerSlidingTabStrip_indicatorHeight = 3;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link com.vellefen.brand.R.attr#scrollOffset} attribute's value can be
		 * found in the {@link #PagerSlidingTabStrip} array.
		 * 
		 * @attr name com.vellefen.brand:scrollOffset
		 */
		public static final int PagerSlidingTabStrip_scrollOffset = 7;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link com.vellefen.brand.R.attr#shouldExpand} attribute's value can be
		 * found in the {@link #PagerSlidingTabStrip} array.
		 * 
		 * @attr name com.vellefen.brand:shouldExpand
		 */
		public static final int PagerSlidingTabStrip_shouldExpand = 9;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link com.vellefen.brand.R.attr#tabBackground} attribute's value can be
		 * found in the {@link #PagerSlidingTabStrip} array.
		 * 
		 * @attr name com.vellefen.brand:tabBackground
		 */
		public static final int PagerSlidingTabStrip_tabBackground = 8;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link com.vellefen.brand.R.attr#tabPaddingLeftRight} attribute's value
		 * can be found in the {@link #PagerSlidingTabStrip} array.
		 * 
		 * @attr name com.vellefen.brand:tabPaddingLeftRight
		 */
		public static final int PagerSlidingTabStrip_tabPaddingLeftRight = 6;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link com.vellefen.brand.R.attr#textAllCaps} attribute's value can be
		 * found in the {@link #PagerSlidingTabStrip} array.
		 * 
		 * @attr name com.vellefen.brand:textAllCaps
		 */
		public static final int PagerSlidingTabStrip_textAllCaps = 10;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link com.vellefen.brand.R.attr#underlineColor} attribute's value can
		 * be found in the {@link #PagerSlidingTabStrip} array.
		 * 
		 * @attr name com.vellefen.brand:underlineColor
		 */
		public static final int PagerSlidingTabStrip_underlineColor = 1;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link com.vellefen.brand.R.attr#underlineHeight} attribute's value can
		 * be found in the {@link #PagerSlidingTabStrip} array.
		 * 
		 * @attr name com.vellefen.brand:underlineHeight
		 */
		public static final int PagerSlidingTabStrip_underlineHeight = 4;
		/**
		 * Attributes that can be used with a PullToRefresh.
		 * <p>
		 * Includes the following attributes:
		 * <p>
		 * <table>
		 * <colgroup align="left" />
		 * <colgroup align="left" />
		 * <tr>
		 * <th>Attribute</th>
		 * <th>Description</th>
		 * </tr>
		 * <tr>
		 * <td><code>{@link #PullToRefresh_ptrAdapterViewBackground com.vellefen.brand:ptrAdapterViewBackground}</code>
		 * </td>
		 * <td></td>
		 * </tr>
		 * <tr>
		 * <td><code>{@link #PullToRefresh_ptrAnimationStyle com.vellefen.brand:ptrAnimationStyle}</code>
		 * </td>
		 * <td></td>
		 * </tr>
		 * <tr>
		 * <td><code>{@link #PullToRefresh_ptrDrawable com.vellefen.brand:ptrDrawable}</code>
		 * </td>
		 * <td></td>
		 * </tr>
		 * <tr>
		 * <td><code>{@link #PullToRefresh_ptrDrawableBottom com.vellefen.brand:ptrDrawableBottom}</code>
		 * </td>
		 * <td></td>
		 * </tr>
		 * <tr>
		 * <td><code>{@link #PullToRefresh_ptrDrawableEnd com.vellefen.brand:ptrDrawableEnd}</code>
		 * </td>
		 * <td></td>
		 * </tr>
		 * <tr>
		 * <td><code>{@link #PullToRefresh_ptrDrawableStart com.vellefen.brand:ptrDrawableStart}</code>
		 * </td>
		 * <td></td>
		 * </tr>
		 * <tr>
		 * <td><code>{@link #PullToRefresh_ptrDrawableTop com.vellefen.brand:ptrDrawableTop}</code>
		 * </td>
		 * <td></td>
		 * </tr>
		 * <tr>
		 * <td><code>{@link #PullToRefresh_ptrHeaderBackground com.vellefen.brand:ptrHeaderBackground}</code>
		 * </td>
		 * <td></td>
		 * </tr>
		 * <tr>
		 * <td><code>{@link #PullToRefresh_ptrHeaderSubTextColor com.vellefen.brand:ptrHeaderSubTextColor}</code>
		 * </td>
		 * <td></td>
		 * </tr>
		 * <tr>
		 * <td><code>{@link #PullToRefresh_ptrHeaderTextAppearance com.vellefen.brand:ptrHeaderTextAppearance}</code>
		 * </td>
		 * <td></td>
		 * </tr>
		 * <tr>
		 * <td><code>{@link #PullToRefresh_ptrHeaderTextColor com.vellefen.brand:ptrHeaderTextColor}</code>
		 * </td>
		 * <td></td>
		 * </tr>
		 * <tr>
		 * <td><code>{@link #PullToRefresh_ptrListViewExtrasEnabled com.vellefen.brand:ptrListViewExtrasEnabled}</code>
		 * </td>
		 * <td></td>
		 * </tr>
		 * <tr>
		 * <td><code>{@link #PullToRefresh_ptrMode com.vellefen.brand:ptrMode}</code>
		 * </td>
		 * <td></td>
		 * </tr>
		 * <tr>
		 * <td><code>{@link #PullToRefresh_ptrOverScroll com.vellefen.brand:ptrOverScroll}</code>
		 * </td>
		 * <td></td>
		 * </tr>
		 * <tr>
		 * <td><code>{@link #PullToRefresh_ptrRefreshableViewBackground com.vellefen.brand:ptrRefreshableViewBackground}</code>
		 * </td>
		 * <td></td>
		 * </tr>
		 * <tr>
		 * <td><code>{@link #PullToRefresh_ptrRotateDrawableWhilePulling com.vellefen.brand:ptrRotateDrawableWhilePulling}</code>
		 * </td>
		 * <td></td>
		 * </tr>
		 * <tr>
		 * <td><code>{@link #PullToRefresh_ptrScrollingWhileRefreshingEnabled com.vellefen.brand:ptrScrollingWhileRefreshingEnabled}</code>
		 * </td>
		 * <td></td>
		 * </tr>
		 * <tr>
		 * <td><code>{@link #PullToRefresh_ptrShowIndicator com.vellefen.brand:ptrShowIndicator}</code>
		 * </td>
		 * <td></td>
		 * </tr>
		 * <tr>
		 * <td><code>{@link #PullToRefresh_ptrSubHeaderTextAppearance com.vellefen.brand:ptrSubHeaderTextAppearance}</code>
		 * </td>
		 * <td></td>
		 * </tr>
		 * </table>
		 * 
		 * @see #PullToRefresh_ptrAdapterViewBackground
		 * @see #PullToRefresh_ptrAnimationStyle
		 * @see #PullToRefresh_ptrDrawable
		 * @see #PullToRefresh_ptrDrawableBottom
		 * @see #PullToRefresh_ptrDrawableEnd
		 * @see #PullToRefresh_ptrDrawableStart
		 * @see #PullToRefresh_ptrDrawableTop
		 * @see #PullToRefresh_ptrHeaderBackground
		 * @see #PullToRefresh_ptrHeaderSubTextColor
		 * @see #PullToRefresh_ptrHeaderTextAppearance
		 * @see #PullToRefresh_ptrHeaderTextColor
		 * @see #PullToRefresh_ptrListViewExtrasEnabled
		 * @see #PullToRefresh_ptrMode
		 * @see #PullToRefresh_ptrOverScroll
		 * @see #PullToRefresh_ptrRefreshableViewBackground
		 * @see #PullToRefresh_ptrRotateDrawableWhilePulling
		 * @see #PullToRefresh_ptrScrollingWhileRefreshingEnabled
		 * @see #PullToRefresh_ptrShowIndicator
		 * @see #PullToRefresh_ptrSubHeaderTextAppearance
		 */
		public static final int[] PullToRefresh = { 0x7f010011, 0x7f010012,
				0x7f010013, 0x7f010014, 0x7f010015, 0x7f010016, 0x7f010017,
				0x7f010018, 0x7f010019, 0x7f01001a, 0x7f01001b, 0x7f01001c,
				0x7f01001d, 0x7f01001e, 0x7f01001f, 0x7f010020, 0x7f010021,
				0x7f010022, 0x7f010023 };
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link com.vellefen.brand.R.attr#ptrAdapterViewBackground} attribute's
		 * value can be found in the {@link #PullToRefresh} array.
		 * 
		 * @attr name com.vellefen.brand:ptrAdapterViewBackground
		 */
		public static final int PullToRefresh_ptrAdapterViewBackground = 16;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link com.vellefen.brand.R.attr#ptrAnimationStyle} attribute's value
		 * can be found in the {@link #PullToRefresh} array.
		 * 
		 * @attr name com.vellefen.brand:ptrAnimationStyle
		 */
		public static final int PullToRefresh_ptrAnimationStyle = 12;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link com.vellefen.brand.R.attr#ptrDrawable} attribute's value can be
		 * found in the {@link #PullToRefresh} array.
		 * 
		 * @attr name com.vellefen.brand:ptrDrawable
		 */
		public static final int PullToRefresh_ptrDrawable = 6;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link com.vellefen.brand.R.attr#ptrDrawableBottom} attribute's value
		 * can be found in the {@link #PullToRefresh} array.
		 * 
		 * @attr name com.vellefen.brand:ptrDrawableBottom
		 */
		public static final int PullToRefresh_ptrDrawableBottom = 18;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link com.vellefen.brand.R.attr#ptrDrawableEnd} attribute's value can
		 * be found in the {@link #PullToRefresh} array.
		 * 
		 * @attr name com.vellefen.brand:ptrDrawableEnd
		 */
		public static final int PullToRefresh_ptrDrawableEnd = 8;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link com.vellefen.brand.R.attr#ptrDrawableStart} attribute's value can
		 * be found in the {@link #PullToRefresh} array.
		 * 
		 * @attr name com.vellefen.brand:ptrDrawableStart
		 */
		public static final int PullToRefresh_ptrDrawableStart = 7;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link com.vellefen.brand.R.attr#ptrDrawableTop} attribute's value can
		 * be found in the {@link #PullToRefresh} array.
		 * 
		 * @attr name com.vellefen.brand:ptrDrawableTop
		 */
		public static final int PullToRefresh_ptrDrawableTop = 17;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link com.vellefen.brand.R.attr#ptrHeaderBackground} attribute's value
		 * can be found in the {@link #PullToRefresh} array.
		 * 
		 * @attr name com.vellefen.brand:ptrHeaderBackground
		 */
		public static final int PullToRefresh_ptrHeaderBackground = 1;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link com.vellefen.brand.R.attr#ptrHeaderSubTextColor} attribute's
		 * value can be found in the {@link #PullToRefresh} array.
		 * 
		 * @attr name com.vellefen.brand:ptrHeaderSubTextColor
		 */
		public static final int PullToRefresh_ptrHeaderSubTextColor = 3;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link com.vellefen.brand.R.attr#ptrHeaderTextAppearance} attribute's
		 * value can be found in the {@link #PullToRefresh} array.
		 * 
		 * @attr name com.vellefen.brand:ptrHeaderTextAppearance
		 */
		public static final int PullToRefresh_ptrHeaderTextAppearance = 10;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link com.vellefen.brand.R.attr#ptrHeaderTextColor} attribute's value
		 * can be found in the {@link #PullToRefresh} array.
		 * 
		 * @attr name com.vellefen.brand:ptrHeaderTextColor
		 */
		public static final int PullToRefresh_ptrHeaderTextColor = 2;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link com.vellefen.brand.R.attr#ptrListViewExtrasEnabled} attribute's
		 * value can be found in the {@link #PullToRefresh} array.
		 * 
		 * @attr name com.vellefen.brand:ptrListViewExtrasEnabled
		 */
		public static final int PullToRefresh_ptrListViewExtrasEnabled = 14;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link com.vellefen.brand.R.attr#ptrMode} attribute's value can be found
		 * in the {@link #PullToRefresh} array.
		 * 
		 * @attr name com.vellefen.brand:ptrMode
		 */
		public static final int PullToRefresh_ptrMode = 4;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link com.vellefen.brand.R.attr#ptrOverScroll} attribute's value can be
		 * found in the {@link #PullToRefresh} array.
		 * 
		 * @attr name com.vellefen.brand:ptrOverScroll
		 */
		public static final int PullToRefresh_ptrOverScroll = 9;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link com.vellefen.brand.R.attr#ptrRefreshableViewBackground}
		 * attribute's value can be found in the {@link #PullToRefresh} array.
		 * 
		 * @attr name com.vellefen.brand:ptrRefreshableViewBackground
		 */
		public static final int PullToRefresh_ptrRefreshableViewBackground = 0;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link com.vellefen.brand.R.attr#ptrRotateDrawableWhilePulling}
		 * attribute's value can be found in the {@link #PullToRefresh} array.
		 * 
		 * @attr name com.vellefen.brand:ptrRotateDrawableWhilePulling
		 */
		public static final int PullToRefresh_ptrRotateDrawableWhilePulling = 15;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link com.vellefen.brand.R.attr#ptrScrollingWhileRefreshingEnabled}
		 * attribute's value can be found in the {@link #PullToRefresh} array.
		 * 
		 * @attr name com.vellefen.brand:ptrScrollingWhileRefreshingEnabled
		 */
		public static final int PullToRefresh_ptrScrollingWhileRefreshingEnabled = 13;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link com.vellefen.brand.R.attr#ptrShowIndicator} attribute's value can
		 * be found in the {@link #PullToRefresh} array.
		 * 
		 * @attr name com.vellefen.brand:ptrShowIndicator
		 */
		public static final int PullToRefresh_ptrShowIndicator = 5;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link com.vellefen.brand.R.attr#ptrSubHeaderTextAppearance}
		 * attribute's value can be found in the {@link #PullToRefresh} array.
		 * 
		 * @attr name com.vellefen.brand:ptrSubHeaderTextAppearance
		 */
		public static final int PullToRefresh_ptrSubHeaderTextAppearance = 11;
	}

	public static final class xml {
		public static final int recommand_user = 0x7f050000;
		public static final int sony_mode = 0x7f050001;
	}

	public static final class style {

		public static final int AppBaseTheme = 0x7f0c0000;

		public static final int AppTheme = 0x7f0c0001;

		public static final int PopTheme = 0x7f0c0002;
		public static final int avatar_dialog = 0x7f0c0003;
		public static final int brand_more_action_dialog_show_animation = 0x7f0c0004;
		public static final int fullscreendialog = 0x7f0c0005;
		public static final int fullscreendialog_animation = 0x7f0c0006;
		public static final int more_action_dialog_show_animation = 0x7f0c0007;

		public static final int setting_item = 0x7f0c0008;
		public static final int setting_item_sp = 0x7f0c0009;
		public static final int show_avatar_dialog_animation = 0x7f0c000a;
		public static final int stickerRecommondTheme = 0x7f0c000b;
		public static final int sticker_dialog_pop_window_anim_style = 0x7f0c000c;
		public static final int take_photo_dialog_animation = 0x7f0c000d;
	}

	public static final class string {
		public static final int about = 0x7f0b0000;
		public static final int about_title = 0x7f0b0001;
		public static final int access_vellefen_web = 0x7f0b0002;
		public static final int account = 0x7f0b0003;
		public static final int account_password = 0x7f0b0004;
		public static final int add_comment = 0x7f0b0005;
		public static final int add_friends = 0x7f0b0006;
		public static final int addfriends_followed_all = 0x7f0b0007;
		public static final int addfriends_friendscount = 0x7f0b0008;
		public static final int addfriends_moment = 0x7f0b0009;
		public static final int addfriends_title = 0x7f0b000a;
		public static final int again_touch_back_return_desktop = 0x7f0b000b;
		public static final int agreement_name = 0x7f0b000c;
		public static final int albums = 0x7f0b000d;
		public static final int all = 0x7f0b000e;
		public static final int all_topic = 0x7f0b000f;
		public static final int app_name = 0x7f0b0010;
		public static final int app_version = 0x7f0b0011;
		public static final int bind_expires = 0x7f0b0012;
		public static final int bind_share = 0x7f0b0013;
		public static final int bind_sina_vellefen = 0x7f0b0014;
		public static final int black_list = 0x7f0b0015;
		public static final int black_list_null_user = 0x7f0b0016;
		public static final int blank_nothing = 0x7f0b0017;
		public static final int brand_label = 0x7f0b0018;
		public static final int cancel = 0x7f0b0019;
		public static final int change_stickers = 0x7f0b001a;
		public static final int channel_selected_description = 0x7f0b001b;
		public static final int channel_selected_empty_info = 0x7f0b001c;
		public static final int channel_unselected_description = 0x7f0b001d;
		public static final int channel_unselected_empty_info = 0x7f0b001e;
		public static final int check_update = 0x7f0b001f;
		public static final int choose_tag_number = 0x7f0b0020;
		public static final int clean_cache = 0x7f0b0021;
		public static final int close = 0x7f0b0022;
		public static final int com_crashlytics_android_build_id = 0x7f0b0023;
		public static final int commend_blank_string = 0x7f0b0024;
		public static final int create_tag = 0x7f0b0025;
		public static final int day = 0x7f0b0026;
		public static final int delete = 0x7f0b0027;
		public static final int delete_comment = 0x7f0b0028;
		public static final int delete_note = 0x7f0b0029;
		public static final int delete_stickers = 0x7f0b002a;
		public static final int determine = 0x7f0b002b;
		public static final int dialog_delete_account_message = 0x7f0b002c;
		public static final int dialog_unfollow_message = 0x7f0b002d;
		public static final int direct_message = 0x7f0b002e;
		public static final int dm_label = 0x7f0b002f;
		public static final int edit = 0x7f0b0030;
		public static final int edit_note_input_hint = 0x7f0b0031;
		public static final int editer_recommend = 0x7f0b0032;
		public static final int email = 0x7f0b0033;
		public static final int exif_author = 0x7f0b0034;
		public static final int exif_datetime = 0x7f0b0035;
		public static final int exif_exposureTime = 0x7f0b0036;
		public static final int exif_fliterType = 0x7f0b0037;
		public static final int exif_fnumber = 0x7f0b0038;
		public static final int exif_focal_length = 0x7f0b0039;
		public static final int exif_iso_film = 0x7f0b003a;
		public static final int exif_license = 0x7f0b003b;
		public static final int exif_make = 0x7f0b003c;
		public static final int exif_model = 0x7f0b003d;
		public static final int exif_roatevalue = 0x7f0b003e;
		public static final int exif_software = 0x7f0b003f;
		public static final int exit_app = 0x7f0b0040;
		public static final int expression_emoji = 0x7f0b0041;
		public static final int expression_txt = 0x7f0b0042;
		public static final int favor_pic = 0x7f0b0043;
		public static final int favour = 0x7f0b0044;
		public static final int favour_success = 0x7f0b0045;
		public static final int feedback = 0x7f0b0046;
		public static final int feedback_hint = 0x7f0b0047;
		public static final int feedback_label = 0x7f0b0048;
		public static final int feedback_title = 0x7f0b0049;
		public static final int female = 0x7f0b004a;
		public static final int finish = 0x7f0b004b;
		public static final int follow_pincon_and_send_weibo = 0x7f0b004c;
		public static final int followed = 0x7f0b004d;
		public static final int follower = 0x7f0b004e;
		public static final int following = 0x7f0b004f;
		public static final int forget_password = 0x7f0b0050;
		public static final int friend = 0x7f0b0051;
		public static final int friend_moving = 0x7f0b0052;
		public static final int get_location_failed = 0x7f0b0053;
		public static final int her_tag = 0x7f0b0054;
		public static final int his_tag = 0x7f0b0055;
		public static final int hour = 0x7f0b0056;
		public static final int i_get_it = 0x7f0b0057;
		public static final int imagedetail_title = 0x7f0b0058;
		public static final int index_tab_text_discover = 0x7f0b0059;
		public static final int index_tab_text_profile = 0x7f0b005a;
		public static final int index_tab_text_timeline_all = 0x7f0b005b;
		public static final int index_tab_text_timeline_special = 0x7f0b005c;
		public static final int index_tab_text_trend = 0x7f0b005d;
		public static final int inittime_minute_before = 0x7f0b005e;
		public static final int inittime_today = 0x7f0b005f;
		public static final int inittime_yesterday = 0x7f0b0060;
		public static final int introduction_label_1 = 0x7f0b0061;
		public static final int introduction_label_2 = 0x7f0b0062;
		public static final int introduction_label_3 = 0x7f0b0063;
		public static final int introduction_label_4 = 0x7f0b0064;
		public static final int introduction_recommend_desc = 0x7f0b0065;
		public static final int invinte_friend = 0x7f0b0066;
		public static final int invite_title = 0x7f0b0067;
		public static final int its_tag = 0x7f0b0068;
		public static final int join_activity = 0x7f0b0069;
		public static final int join_party = 0x7f0b006a;
		public static final int join_paster = 0x7f0b006b;
		public static final int latest = 0x7f0b006c;
		public static final int like = 0x7f0b006d;
		public static final int load_more = 0x7f0b006e;
		public static final int load_more_failed = 0x7f0b006f;
		public static final int location = 0x7f0b0070;
		public static final int login = 0x7f0b0071;
		public static final int login_btn_text = 0x7f0b0072;
		public static final int login_failed = 0x7f0b0073;
		public static final int login_out = 0x7f0b0074;
		public static final int look_all_comment = 0x7f0b0075;
		public static final int look_all_paster = 0x7f0b0076;
		public static final int male = 0x7f0b0077;
		public static final int mall = 0x7f0b0078;
		public static final int market_cancel = 0x7f0b0079;
		public static final int market_ok = 0x7f0b007a;
		public static final int market_title = 0x7f0b007b;
		public static final int mention_friends_number = 0x7f0b007c;
		public static final int mention_me = 0x7f0b007d;
		public static final int message = 0x7f0b007e;
		public static final int message_add_follow = 0x7f0b007f;
		public static final int message_blank_string = 0x7f0b0080;
		public static final int message_comment_note = 0x7f0b0081;
		public static final int message_join_mine_tag = 0x7f0b0082;
		public static final int message_like_blank_string = 0x7f0b0083;
		public static final int message_like_note = 0x7f0b0084;
		public static final int message_like_video = 0x7f0b0085;
		public static final int message_recommend_hot = 0x7f0b0086;
		public static final int message_reply_comment = 0x7f0b0087;
		public static final int message_sina_friends_join_plus = 0x7f0b0088;
		public static final int message_with = 0x7f0b0089;
		public static final int message_your_photo_recommend_topic_hot = 0x7f0b008a;
		public static final int mic_blog = 0x7f0b008b;
		public static final int minute = 0x7f0b008c;
		public static final int minute_before = 0x7f0b008d;
		public static final int moment = 0x7f0b008e;
		public static final int moments = 0x7f0b008f;
		public static final int more_action_bind = 0x7f0b0090;
		public static final int more_action_douban = 0x7f0b0091;
		public static final int more_action_facebook = 0x7f0b0092;
		public static final int more_action_instagram = 0x7f0b0093;
		public static final int more_action_qqzone = 0x7f0b0094;
		public static final int more_action_renren = 0x7f0b0095;
		public static final int more_action_sina = 0x7f0b0096;
		public static final int more_action_tencent = 0x7f0b0097;
		public static final int more_action_twitter = 0x7f0b0098;
		public static final int more_action_weicat = 0x7f0b0099;
		public static final int more_product = 0x7f0b009a;
		public static final int most_six_friends = 0x7f0b009b;
		public static final int moving_blank_string = 0x7f0b009c;
		public static final int moving_comment = 0x7f0b009d;
		public static final int moving_follow_user = 0x7f0b009e;
		public static final int moving_follow_users = 0x7f0b009f;
		public static final int moving_like_note_desc = 0x7f0b00a0;
		public static final int moving_like_notes_desc = 0x7f0b00a1;
		public static final int moving_like_video_desc = 0x7f0b00a2;
		public static final int moving_recommend_hot = 0x7f0b00a3;
		public static final int moving_recommend_party = 0x7f0b00a4;
		public static final int my_data = 0x7f0b00a5;
		public static final int my_tag = 0x7f0b00a6;
		public static final int myphoto_blank_string = 0x7f0b00a7;
		public static final int need_install_weicat = 0x7f0b00a8;
		public static final int need_login = 0x7f0b00a9;
		public static final int network_not_connected = 0x7f0b00aa;
		public static final int new_version = 0x7f0b00ab;
		public static final int next_step = 0x7f0b00ac;
		public static final int no = 0x7f0b00ad;
		public static final int no_more = 0x7f0b00ae;
		public static final int note_detail = 0x7f0b00af;
		public static final int notify_comment = 0x7f0b00b0;
		public static final int notify_dm = 0x7f0b00b1;
		public static final int notify_follow = 0x7f0b00b2;
		public static final int notify_like = 0x7f0b00b3;
		public static final int notify_mention = 0x7f0b00b4;
		public static final int open_gps = 0x7f0b00b5;
		public static final int out_of_date = 0x7f0b00b6;
		public static final int password = 0x7f0b00b7;
		public static final int person = 0x7f0b00b8;
		public static final int please_waite = 0x7f0b00b9;
		public static final int privacy_settings_allow_direct_messages = 0x7f0b00ba;
		public static final int privacy_settings_allow_friends_comment = 0x7f0b00bb;
		public static final int privacy_settings_closed_vellefen_name = 0x7f0b00bc;
		public static final int profile_blank_followed = 0x7f0b00bd;
		public static final int profile_blank_following = 0x7f0b00be;
		public static final int profile_detail_birthday = 0x7f0b00bf;
		public static final int profile_detail_deal_success = 0x7f0b00c0;
		public static final int profile_detail_gender = 0x7f0b00c1;
		public static final int profile_detail_introduction = 0x7f0b00c2;
		public static final int profile_detail_location = 0x7f0b00c3;
		public static final int profile_detail_name = 0x7f0b00c4;
		public static final int profile_detail_name_repetition = 0x7f0b00c5;
		public static final int profile_detail_phone_num = 0x7f0b00c6;
		public static final int profile_detail_plus_account = 0x7f0b00c7;
		public static final int profile_detail_provacy_information = 0x7f0b00c8;
		public static final int profile_detail_title = 0x7f0b00c9;
		public static final int profile_detail_true_name = 0x7f0b00ca;
		public static final int profile_detail_website = 0x7f0b00cb;
		public static final int profile_moments = 0x7f0b00cc;
		public static final int publish_note = 0x7f0b00cd;
		public static final int publish_note_failed = 0x7f0b00ce;
		public static final int publish_note_finish = 0x7f0b00cf;
		public static final int publish_note_publish = 0x7f0b00d0;
		public static final int publish_note_uploading = 0x7f0b00d1;
		public static final int publish_photo_path_is_empty = 0x7f0b00d2;
		public static final int pull_to_refresh_pull_label = 0x7f0b00d3;
		public static final int pull_to_refresh_refreshing_label = 0x7f0b00d4;
		public static final int pull_to_refresh_release_label = 0x7f0b00d5;
		public static final int push_setting = 0x7f0b00d6;
		public static final int push_setting_close = 0x7f0b00d7;
		public static final int push_setting_comment_notice = 0x7f0b00d8;
		public static final int push_setting_follow_notice = 0x7f0b00d9;
		public static final int push_setting_open = 0x7f0b00da;
		public static final int push_setting_praise_notice = 0x7f0b00db;
		public static final int receive_attention_notify = 0x7f0b00dc;
		public static final int receive_comment_notify = 0x7f0b00dd;
		public static final int receive_favor_notify = 0x7f0b00de;
		public static final int recent_search = 0x7f0b00df;
		public static final int recommend_hot_user = 0x7f0b00e0;
		public static final int recommend_sms_email_content_end = 0x7f0b00e1;
		public static final int recommend_sms_email_content_start = 0x7f0b00e2;
		public static final int recommended_blank_string = 0x7f0b00e3;
		public static final int recommended_friends_string = 0x7f0b00e4;
		public static final int regist = 0x7f0b00e5;
		public static final int regist_account = 0x7f0b00e6;
		public static final int register_eamil_duplicate = 0x7f0b00e7;
		public static final int register_email_can_not_null = 0x7f0b00e8;
		public static final int register_email_format_error = 0x7f0b00e9;
		public static final int register_name_can_not_null = 0x7f0b00ea;
		public static final int register_name_can_not_special_char = 0x7f0b00eb;
		public static final int register_name_duplicate = 0x7f0b00ec;
		public static final int register_password_too_short = 0x7f0b00ed;
		public static final int remain = 0x7f0b00ee;
		public static final int remove_all_mention_user = 0x7f0b00ef;
		public static final int remove_all_tag = 0x7f0b00f0;
		public static final int remove_location = 0x7f0b00f1;
		public static final int remove_platform_bind = 0x7f0b00f2;
		public static final int report = 0x7f0b00f3;
		public static final int report_label0 = 0x7f0b00f4;
		public static final int report_label1 = 0x7f0b00f5;
		public static final int report_label2 = 0x7f0b00f6;
		public static final int report_result = 0x7f0b00f7;
		public static final int report_title = 0x7f0b00f8;
		public static final int save_edited_image = 0x7f0b00f9;
		public static final int save_original_image = 0x7f0b00fa;
		public static final int score_me = 0x7f0b00fb;
		public static final int search_address = 0x7f0b00fc;
		public static final int search_hot_photo = 0x7f0b00fd;
		public static final int search_no_result = 0x7f0b00fe;
		public static final int search_or_add_tag = 0x7f0b00ff;
		public static final int search_tag = 0x7f0b0100;
		public static final int search_title = 0x7f0b0101;
		public static final int search_user = 0x7f0b0102;
		public static final int searching = 0x7f0b0103;
		public static final int second = 0x7f0b0104;
		public static final int select_friends_title = 0x7f0b0105;
		public static final int send = 0x7f0b0106;
		public static final int send_phono_string = 0x7f0b0107;
		public static final int send_sina_text = 0x7f0b0108;
		public static final int send_title = 0x7f0b0109;
		public static final int send_to_sinaweibo = 0x7f0b010a;
		public static final int setting = 0x7f0b010b;
		public static final int setting_about = 0x7f0b010c;
		public static final int setting_account_management = 0x7f0b010d;
		public static final int setting_binding_share_platform = 0x7f0b010e;
		public static final int setting_clear_cache = 0x7f0b010f;
		public static final int setting_detection_update = 0x7f0b0110;
		public static final int setting_exit = 0x7f0b0111;
		public static final int setting_feedback = 0x7f0b0112;
		public static final int setting_item_account = 0x7f0b0113;
		public static final int setting_item_mine = 0x7f0b0114;
		public static final int setting_item_other = 0x7f0b0115;
		public static final int setting_item_picture = 0x7f0b0116;
		public static final int setting_mentioned_photo = 0x7f0b0117;
		public static final int setting_network_traffic_optimization = 0x7f0b0118;
		public static final int setting_praise_photo = 0x7f0b0119;
		public static final int setting_privacy_settings = 0x7f0b011a;
		public static final int setting_push_settings = 0x7f0b011b;
		public static final int setting_save_dealed_image = 0x7f0b011c;
		public static final int setting_save_original_image = 0x7f0b011d;
		public static final int setting_title = 0x7f0b011e;
		public static final int share_pinco = 0x7f0b011f;
		public static final int share_success = 0x7f0b0120;
		public static final int share_to = 0x7f0b0121;
		public static final int share_to_weicat_friend = 0x7f0b0122;
		public static final int share_to_weicat_friends_circle = 0x7f0b0123;
		public static final int share_to_weicat_title = 0x7f0b0124;
		public static final int sider_bar_add_friend = 0x7f0b0125;
		public static final int sider_bar_message = 0x7f0b0126;
		public static final int sider_bar_moving = 0x7f0b0127;
		public static final int sina_blank_string = 0x7f0b0128;
		public static final int sina_weibo = 0x7f0b0129;
		public static final int sina_weibo_title = 0x7f0b012a;
		public static final int sony_desc = 0x7f0b012b;
		public static final int sony_selector = 0x7f0b012c;
		public static final int start = 0x7f0b012d;
		public static final int start_pinco = 0x7f0b012e;
		public static final int tag_brand_blank_string = 0x7f0b012f;
		public static final int tag_nobody_brand_blank_string = 0x7f0b0130;
		public static final int thanks_for_your_feedback = 0x7f0b0131;
		public static final int timeline_comment_desc = 0x7f0b0132;
		public static final int timeline_likers_desc = 0x7f0b0133;
		public static final int title_activity_return = 0x7f0b0134;
		public static final int title_message = 0x7f0b0135;
		public static final int title_profile = 0x7f0b0136;
		public static final int to_the_end = 0x7f0b0137;
		public static final int today = 0x7f0b0138;
		public static final int top = 0x7f0b0139;
		public static final int topic_title = 0x7f0b013a;
		public static final int unpublished = 0x7f0b013b;
		public static final int user_list_desc = 0x7f0b013c;
		public static final int user_name = 0x7f0b013d;
		public static final int user_stickers = 0x7f0b013e;
		public static final int verified_information = 0x7f0b013f;
		public static final int weibo_desc = 0x7f0b0140;
		public static final int welcome_login = 0x7f0b0141;
		public static final int welcome_register = 0x7f0b0142;
		public static final int welcome_sina_login = 0x7f0b0143;
		public static final int yes = 0x7f0b0144;
		public static final int yesterday = 0x7f0b0145;
	}

	public static final class raw {
		public static final int control = 0x7f060000;
		public static final int default_custom_channels = 0x7f060001;
		public static final int default_fixed_channels = 0x7f060002;
		public static final int push_setting = 0x7f060003;
		public static final int setting = 0x7f060004;
		public static final int share_weibo = 0x7f060005;
		public static final int stickers = 0x7f060006;
		public static final int tag_type = 0x7f060007;
		public static final int txt_emotions = 0x7f060008;
	}
}
