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

	public static final class id {
		public static final int about_activity_back = 0x7f090009;
		public static final int about_activity_title_name = 0x7f09000a;
		public static final int about_fragment_bottom = 0x7f090011;
		public static final int about_fragment_icon = 0x7f09000e;
		public static final int about_fragment_more_button = 0x7f09000f;
		public static final int about_fragment_sign = 0x7f09000c;
		public static final int about_fragment_version = 0x7f09000d;
		public static final int about_fragment_web_button = 0x7f090010;
		public static final int account_manager_item_avatar = 0x7f090015;
		public static final int account_manager_item_avatar_mask = 0x7f090016;
		public static final int account_manager_item_icon_select = 0x7f090018;
		public static final int account_manager_item_name = 0x7f090017;
		public static final int account_manager_item_sp = 0x7f090019;
		public static final int account_manager_listview = 0x7f09001d;
		public static final int accountmanager_add = 0x7f09001c;
		public static final int accountmanager_back = 0x7f09001a;
		public static final int accountmanager_title_name = 0x7f09001b;
		public static final int activity_back = 0x7f09003d;
		public static final int add_friend_layout = 0x7f0902db;
		public static final int addfriends_activity_back = 0x7f090041;
		public static final int addfriends_activity_followall = 0x7f090044;
		public static final int addfriends_activity_refresh_btn = 0x7f09005e;
		public static final int addfriends_activity_refresh_icon = 0x7f09005f;
		public static final int addfriends_activity_refresh_new_dot = 0x7f090060;
		public static final int addfriends_activity_title_name = 0x7f090042;
		public static final int addfriends_back = 0x7f09005c;
		public static final int addfriends_item_avatar = 0x7f090067;
		public static final int addfriends_item_avatar_mask = 0x7f090068;
		public static final int addfriends_item_desc = 0x7f09006b;
		public static final int addfriends_item_follow = 0x7f09006c;
		public static final int addfriends_item_invite = 0x7f09006d;
		public static final int addfriends_item_name = 0x7f090069;
		public static final int addfriends_item_number = 0x7f09006a;
		public static final int addfriends_item_sp = 0x7f09006e;
		public static final int addfriends_select_tab_1 = 0x7f090062;
		public static final int addfriends_select_tab_2 = 0x7f090064;
		public static final int addfriends_select_tab_layout = 0x7f090061;
		public static final int addfriends_tab_label_1 = 0x7f090063;
		public static final int addfriends_tab_label_2 = 0x7f090065;
		public static final int addfriends_title_name = 0x7f09005d;
		public static final int addressbook_button = 0x7f09004e;
		public static final int addressbook_friends_listview = 0x7f090055;
		public static final int addressbook_relativelayout = 0x7f09004c;
		public static final int addressbook_textview = 0x7f09004d;
		public static final int advertisement_activity_image = 0x7f090070;
		public static final int album_content_activity_gridview = 0x7f090074;
		public static final int album_content_activity_title_back_btn = 0x7f090071;
		public static final int album_content_activity_title_name = 0x7f090072;
		public static final int album_content_adapter_image = 0x7f090075;
		public static final int albums_activity_listview = 0x7f090078;
		public static final int albums_activity_title_back_btn = 0x7f090076;
		public static final int albums_activity_title_name = 0x7f090077;
		public static final int albums_adapter_image = 0x7f090079;
		public static final int albums_adapter_name = 0x7f09007a;
		public static final int albums_adapter_number = 0x7f09007b;
		public static final int alltags_layout = 0x7f09033e;
		public static final int app_logo = 0x7f090176;
		public static final int app_logo_province = 0x7f090177;
		public static final int app_name = 0x7f090178;
		public static final int app_name_title = 0x7f090175;
		public static final int app_need_size = 0x7f09017b;
		public static final int app_progress = 0x7f09017c;
		public static final int app_size = 0x7f09017a;
		public static final int app_version = 0x7f090179;
		public static final int auth_webview_layout_back = 0x7f090082;
		public static final int auth_webview_layout_title_layout = 0x7f090081;
		public static final int auth_webview_layout_title_name = 0x7f090083;
		public static final int auth_webview_layout_title_progress = 0x7f090084;
		public static final int auth_webview_layout_webview = 0x7f090085;
		public static final int base_image = 0x7f090036;
		public static final int base_layout = 0x7f090035;
		public static final int bg_image = 0x7f090418;
		public static final int big_image = 0x7f090086;
		public static final int bind_share_platform_activity_back = 0x7f090087;
		public static final int bind_share_platform_activity_container = 0x7f090089;
		public static final int bind_share_platform_activity_title_name = 0x7f090088;
		public static final int black_list_activity_back_btn = 0x7f09008a;
		public static final int black_list_activity_listview = 0x7f09008b;
		public static final int black_list_activity_null_user_label = 0x7f09008c;
		public static final int black_list_item_avatar = 0x7f09008d;
		public static final int black_list_item_name = 0x7f09008e;
		public static final int blank_describe = 0x7f090094;
		public static final int blank_logo = 0x7f090093;
		public static final int blank_tag_brand_layout = 0x7f090092;
		public static final int both = 0x7f090003;
		public static final int bottom_bg = 0x7f090168;
		public static final int bottom_layout = 0x7f090224;
		public static final int brand_activity_container = 0x7f09009f;
		public static final int brand_activity_left_add_friends_icon = 0x7f0900ad;
		public static final int brand_activity_left_add_friends_layout = 0x7f0900ac;
		public static final int brand_activity_left_add_friends_new_icon = 0x7f0900ae;
		public static final int brand_activity_left_add_friends_text = 0x7f0900af;
		public static final int brand_activity_left_avatar = 0x7f0900a1;
		public static final int brand_activity_left_layout = 0x7f0900a0;
		public static final int brand_activity_left_message_count = 0x7f0900a6;
		public static final int brand_activity_left_message_icon = 0x7f0900a5;
		public static final int brand_activity_left_message_icon_layout = 0x7f0900a4;
		public static final int brand_activity_left_message_layout = 0x7f0900a3;
		public static final int brand_activity_left_moving_icon = 0x7f0900a9;
		public static final int brand_activity_left_moving_icon_layout = 0x7f0900a8;
		public static final int brand_activity_left_moving_layout = 0x7f0900a7;
		public static final int brand_activity_left_moving_new_icon = 0x7f0900aa;
		public static final int brand_activity_left_moving_text = 0x7f0900ab;
		public static final int brand_activity_left_name = 0x7f0900a2;
		public static final int brand_activity_right_channels_notice = 0x7f0900ba;
		public static final int brand_activity_right_channels_open = 0x7f0900b8;
		public static final int brand_activity_right_channels_order = 0x7f0900b9;
		public static final int brand_activity_right_cover = 0x7f0900c0;
		public static final int brand_activity_right_layout = 0x7f0900b0;
		public static final int brand_activity_right_logo = 0x7f0900b3;
		public static final int brand_activity_right_more_shadow = 0x7f0900bc;
		public static final int brand_activity_right_notify_layout = 0x7f0900bf;
		public static final int brand_activity_right_share_view = 0x7f0900bd;
		public static final int brand_activity_right_show_left_btn = 0x7f0900b2;
		public static final int brand_activity_right_tab_layout = 0x7f0900bb;
		public static final int brand_activity_right_title_layout = 0x7f0900b1;
		public static final int brand_activity_right_title_notify_num = 0x7f0900b4;
		public static final int brand_activity_right_viewpager = 0x7f0900be;
		public static final int brand_activity_send_note_progress_layout = 0x7f090097;
		public static final int brand_activity_send_note_progress_layout_cancel = 0x7f09009d;
		public static final int brand_activity_send_note_progress_layout_image = 0x7f090098;
		public static final int brand_activity_send_note_progress_layout_label = 0x7f09009a;
		public static final int brand_activity_send_note_progress_layout_progress = 0x7f090099;
		public static final int brand_activity_send_note_progress_layout_repost = 0x7f09009c;
		public static final int brand_activity_send_note_progress_layout_share_container = 0x7f09009e;
		public static final int brand_activity_send_note_progress_layout_share_icon_layout = 0x7f09009b;
		public static final int brand_activity_smooth_container = 0x7f090096;
		public static final int brand_activtiy_option_btn = 0x7f0900b7;
		public static final int brand_activtiy_right_search_btn = 0x7f0900b6;
		public static final int brand_activtiy_right_take_photo_btn = 0x7f0900b5;
		public static final int brand_logo_0 = 0x7f0901d7;
		public static final int brand_logo_1 = 0x7f0901da;
		public static final int brand_logo_2 = 0x7f0901dd;
		public static final int brand_logo_3 = 0x7f0901e0;
		public static final int brand_progress = 0x7f090030;
		public static final int brand_tag_container = 0x7f09002a;
		public static final int brand_tag_name_0 = 0x7f0901d8;
		public static final int brand_tag_name_1 = 0x7f0901db;
		public static final int brand_tag_name_2 = 0x7f0901de;
		public static final int brand_tag_name_3 = 0x7f0901e1;
		public static final int brand_tag_search_list = 0x7f09002c;
		public static final int brand_tag_search_title = 0x7f09002b;
		public static final int brand_user_search_container = 0x7f09002d;
		public static final int brand_user_search_list = 0x7f09002f;
		public static final int brand_user_search_title = 0x7f09002e;
		public static final int btn_square_crop = 0x7f0900db;
		public static final int btn_use = 0x7f0902cf;
		public static final int button_layout = 0x7f09041b;
		public static final int camera_activity_container = 0x7f0900c1;
		public static final int camera_activity_option_layout = 0x7f0900c2;
		public static final int camera_activity_option_more_btn = 0x7f0900c4;
		public static final int camera_activity_option_take_btn = 0x7f0900c3;
		public static final int camera_activity_preview_container = 0x7f0900c5;
		public static final int cancel = 0x7f090014;
		public static final int cancel_button = 0x7f0900d5;
		public static final int category_icon = 0x7f090464;
		public static final int category_name = 0x7f090465;
		public static final int center_image_view = 0x7f0900de;
		public static final int channel_banner_container = 0x7f0900c7;
		public static final int channel_banner_indicator = 0x7f0900c8;
		public static final int channel_banner_root_layout = 0x7f0900c6;
		public static final int channel_item_icon = 0x7f0900c9;
		public static final int channel_item_name = 0x7f0900cb;
		public static final int channel_item_status = 0x7f0900ca;
		public static final int choose_field_none = 0x7f0900f5;
		public static final int city = 0x7f0900d4;
		public static final int city_layout = 0x7f0900d3;
		public static final int city_name = 0x7f0900d7;
		public static final int click_down = 0x7f090188;
		public static final int click_down_img = 0x7f090189;
		public static final int click_upload = 0x7f09017d;
		public static final int close = 0x7f0901a4;
		public static final int close_button = 0x7f090073;
		public static final int comment_notice_close = 0x7f090358;
		public static final int comment_notice_open = 0x7f090357;
		public static final int comment_notice_radiogroup = 0x7f090356;
		public static final int container_fragment_content = 0x7f090020;
		public static final int container_fragment_list = 0x7f09001f;
		public static final int content = 0x7f09022d;
		public static final int content_bg = 0x7f090416;
		public static final int content_frame = 0x7f090026;
		public static final int content_relativelayout = 0x7f090417;
		public static final int content_text = 0x7f09041a;
		public static final int country = 0x7f0900d0;
		public static final int cut_image_activity_bottom_container = 0x7f0900d8;
		public static final int cut_image_activity_cancel = 0x7f0900d9;
		public static final int cut_image_activity_finish = 0x7f0900dc;
		public static final int cut_image_activity_imageview = 0x7f0900dd;
		public static final int cut_image_activity_progress = 0x7f0900df;
		public static final int desc = 0x7f0902ce;
		public static final int dialog_activity_image = 0x7f0900e2;
		public static final int dialog_activity_progress = 0x7f0900e4;
		public static final int dialog_activity_text = 0x7f0900e3;
		public static final int direct_message_list_item_avatar = 0x7f0900e8;
		public static final int direct_message_list_item_avatar_layout = 0x7f0900e6;
		public static final int direct_message_list_item_container = 0x7f0900e5;
		public static final int direct_message_list_item_content = 0x7f0900e9;
		public static final int direct_message_list_item_sp = 0x7f0900e7;
		public static final int direct_message_list_item_time = 0x7f0900ea;
		public static final int disabled = 0x7f090000;
		public static final int discover_fragment_layout_listview_container = 0x7f0900eb;
		public static final int discover_head_layout_all_paster = 0x7f0900ee;
		public static final int discover_head_layout_all_paster_number = 0x7f0900ef;
		public static final int discover_head_layout_points = 0x7f0900ed;
		public static final int discover_head_layout_viewpager = 0x7f0900ec;
		public static final int discover_list_item_brandview = 0x7f0900f0;
		public static final int discover_popular_bottom_label = 0x7f090091;
		public static final int down_click_linearLayout = 0x7f090183;
		public static final int downlaod_progress_horizontal = 0x7f0902a2;
		public static final int download_app_name = 0x7f0902a0;
		public static final int download_app_version = 0x7f0902a1;
		public static final int download_icon = 0x7f09007c;
		public static final int download_layout = 0x7f09029c;
		public static final int download_name = 0x7f09007d;
		public static final int drag_close = 0x7f090033;
		public static final int drag_grid_choosed = 0x7f0900f4;
		public static final int drag_grid_unchoosed = 0x7f0900f7;
		public static final int drag_location = 0x7f090038;
		public static final int drag_location_checkbox = 0x7f09003b;
		public static final int drag_location_icon = 0x7f090039;
		public static final int drag_location_name = 0x7f09003a;
		public static final int drag_ok = 0x7f090034;
		public static final int drag_point = 0x7f0901e7;
		public static final int drag_text_left_1 = 0x7f0901e3;
		public static final int drag_text_left_2 = 0x7f0901e5;
		public static final int drag_text_right_1 = 0x7f0901e4;
		public static final int sina_weibo_fragment_head_v=0x7f0903e0;
		public static final int sina_weibo_fragment_head_v_reason=0x7f0903ee;
		public static final int sina_weibo_fragment_head_v_reason_label=0x7f0903ed;
		public static final int sina_weibo_fragment_head_weibonumber_label=0x7f0903e5;
		public static final int sina_weibo_fragment_head_weibonumber_layout=0x7f0903e3;
		public static final int sina_weibo_fragment_head_weibonumber_num=0x7f0903e4;
		public static final int sina_weibo_fragment_item_avatar_mask=0x7f0903f2;
		public static final int sina_weibo_fragment_item_avatatr=0x7f0903f1;
		public static final int sina_weibo_fragment_item_desc=0x7f0903f3;
		public static final int sina_weibo_fragment_item_image=0x7f0903f4;
		public static final int sina_weibo_fragment_item_retweeted_container=0x7f0903f5;
		public static final int sina_weibo_fragment_item_retweeted_desc=0x7f0903f6;
		public static final int sina_weibo_fragment_item_retweeted_image=0x7f0903f7;
		public static final int sina_weibo_fragment_item_source=0x7f0903f8;
		public static final int sina_weibo_fragment_item_time=0x7f0903f9;
		public static final int sina_weibo_fragment_listview=0x7f0903dc;
		public static final int sinaweibo_activity_title_back_icon=0x7f0903da;
		public static final int sinaweibo_activity_title_back_sp=0x7f0903d9;
		public static final int sinaweibo_activity_title_label=0x7f0903db;
		public static final int sinaweibo_activity_title_layout=0x7f0903d8;
		public static final int skip_or_close_video=0x7f0902c6;
		public static final int sliding_pane_layout_container=0x7f09001e;
		public static final int sp_one=0x7f0902da;
		public static final int square_center_crop=0x7f0900da;
		public static final int start_pinco=0x7f090169;
		public static final int state=0x7f0900d2;
		public static final int state_layout=0x7f0900d1;
		public static final int status=0x7f09029d;
		public static final int status1=0x7f090190;
		public static final int status2=0x7f090196;
		public static final int status3=0x7f09019c;
		public static final int status4=0x7f0901a2;
		public static final int status_img=0x7f09029e;
		public static final int status_txt=0x7f09029f;
		public static final int sticker_bg=0x7f0903fe;
		public static final int sticker_content=0x7f090402;
		public static final int sticker_layout=0x7f0903ff;
		public static final int sticker_list_activity_back_btn=0x7f0903fc;
		public static final int sticker_list_activity_listview=0x7f0903fa;
		public static final int sticker_list_activity_name=0x7f0903fd;
		public static final int sticker_list_activity_title_layout=0x7f0903fb;
		public static final int sticker_notes_activity_back_btn=0x7f090405;
		public static final int sticker_notes_activity_large_btn=0x7f09040b;
		public static final int sticker_notes_activity_listview=0x7f090408;
		public static final int sticker_notes_activity_mode_layout=0x7f090409;
		public static final int sticker_notes_activity_name=0x7f090406;
		public static final int sticker_notes_activity_share_btn=0x7f090407;
		public static final int sticker_notes_activity_share_view=0x7f090403;
		public static final int sticker_notes_activity_small_btn=0x7f09040a;
		public static final int sticker_notes_activity_title_layout=0x7f090404;
		public static final int sticker_time=0x7f090401;
		public static final int sticker_title=0x7f090400;
		public static final int tab_brand=0x7f090027;
		public static final int tab_underline=0x7f090029;
		public static final int tab_user=0x7f090028;
		public static final int tabcontent_layout=0x7f090052;
		public static final int tabhost_layout=0x7f090045;
		public static final int tag_activity_download_cancel_icon=0x7f090412;
		public static final int tag_activity_download_progressbar=0x7f090411;
		public static final int tag_activity_layout_listview=0x7f090410;
		public static final int tag_activity_layout_title_back=0x7f09040d;
		public static final int tag_activity_layout_title_layout=0x7f09040c;
		public static final int tag_activity_layout_title_more=0x7f09040f;
		public static final int tag_activity_title_name=0x7f09040e;
		public static final int tag_avatar=0x7f090419;
		public static final int tag_brand_activity_listview=0x7f090413;
		public static final int tag_brand_activity_mode_big=0x7f090434;
		public static final int tag_brand_activity_mode_small=0x7f090433;
		public static final int tag_brand_activity_title_layout=0x7f090428;
		public static final int tag_brand_activity_tmall=0x7f090435;
		public static final int tag_brand_head_activity_mode_big=0x7f090423;
		public static final int tag_brand_head_activity_mode_small=0x7f090422;
		public static final int tag_brand_head_activity_tmall=0x7f090424;
		public static final int tag_brand_head_select_layout=0x7f090421;
		public static final int tag_brand_select_layout=0x7f090432;
		public static final int tag_list_activity_listview=0x7f090449;
		public static final int tag_list_activity_title_label=0x7f090448;
		public static final int tag_search_back=0x7f090023;
		public static final int tag_search_cancel=0x7f090022;
		public static final int tag_search_input_clear=0x7f090025;
		public static final int tag_search_keyword=0x7f090024;
		public static final int tag_search_line=0x7f090021;
		public static final int tag_search_list=0x7f090040;
		public static final int tag_search_processbar=0x7f090031;
		public static final int tag_title_back=0x7f090429;
		public static final int tag_title_name=0x7f09042b;
		public static final int tag_title_view_Sp=0x7f09042a;
		public static final int tagbrand_select_tab_1=0x7f09042e;
		public static final int tagbrand_select_tab_2=0x7f090430;
		public static final int tagbrand_select_tab_layout=0x7f09042d;
		public static final int tagbrand_tab_label_1=0x7f09042f;
		public static final int tagbrand_tab_label_2=0x7f090431;
		public static final int test_layout=0x7f090436;
		public static final int test_taglayout=0x7f090437;
		public static final int text_choose=0x7f0900f3;
		public static final int text_unchoose=0x7f0900f6;
		public static final int time=0x7f09022e;
		public static final int timeline_banner_container=0x7f090438;
		public static final int timeline_banner_layout_close_icon=0x7f09043c;
		public static final int timeline_banner_layout_webview=0x7f09043a;
		public static final int timeline_banner_layout_webview_linear=0x7f090439;
		public static final int timeline_banner_layout_webview_mask=0x7f09043b;
		public static final int timeline_fragment_layout_listview_container=0x7f09043d;
		public static final int timeline_item_avatar_layout=0x7f090378;
		public static final int timeline_item_image_collection=0x7f09037d;
		public static final int timeline_item_image_comment=0x7f09037c;
		public static final int timeline_item_image_like=0x7f09037b;
		public static final int timeline_item_image_profile=0x7f090379;
		public static final int timeline_item_vip_label=0x7f09037a;
		public static final int timeline_right_bar=0x7f090377;
		public static final int tips=0x7f0900e0;
		public static final int title=0x7f0902cb;
		public static final int title_layout=0x7f0901f9;
		public static final int tmall_webview=0x7f090414;
		public static final int topic_activity_back_btn=0x7f09043f;
		public static final int topic_activity_large_btn=0x7f090444;
		public static final int topic_activity_listview=0x7f090441;
		public static final int topic_activity_mode_layout=0x7f090442;
		public static final int topic_activity_name=0x7f090440;
		public static final int topic_activity_small_btn=0x7f090443;
		public static final int topic_activity_title_layout=0x7f09043e;
		public static final int topic_list_activity_title_back_icon=0x7f090447;
		public static final int topic_list_activity_title_back_sp=0x7f090446;
		public static final int topic_list_activity_title_layout=0x7f090445;
		public static final int type_choose=0x7f090037;
		public static final int unbind_platform_dialog_cancel=0x7f090451;
		public static final int unbind_platform_dialog_ok=0x7f090453;
		public static final int unbind_platform_dialog_title=0x7f090450;
		public static final int unbind_platform_dialog_v_sp=0x7f090452;
		public static final int unchoose_field_none=0x7f0900f8;
		public static final int update=0x7f09017f;
		public static final int update_msg=0x7f090180;
		public static final int update_msg1=0x7f090181;
		public static final int update_msg2=0x7f090182;
		public static final int update_notification_progressbar=0x7f090080;
		public static final int update_notification_progressblock=0x7f09007f;
		public static final int update_notification_progresstext=0x7f09007e;
		public static final int upload_status=0x7f09017e;
		public static final int user_agreement=0x7f09000b;
		public static final int user_list_activity_list_item_avatar=0x7f090458;
		public static final int user_list_activity_list_item_desc=0x7f09045d;
		public static final int user_list_activity_list_item_follow=0x7f09045b;
		public static final int user_list_activity_list_item_name=0x7f09045a;
		public static final int user_list_activity_list_item_single_name=0x7f09045c;
		public static final int user_list_activity_list_item_vipfalg=0x7f090459;
		public static final int user_list_activity_listview=0x7f090457;
		public static final int user_list_activity_title_layout=0x7f090454;
		public static final int user_select_bind_sina=0x7f0901d5;
		public static final int user_select_listview=0x7f0901d4;
		public static final int userlist_activity_back=0x7f090455;
		public static final int userlist_activity_title_name=0x7f090456;
		public static final int version_up_to_date_dialog_cancel=0x7f090461;
		public static final int version_up_to_date_dialog_desc=0x7f090460;
		public static final int version_up_to_date_dialog_ok=0x7f090463;
		public static final int version_up_to_date_dialog_title=0x7f09045e;
		public static final int version_up_to_date_dialog_title_sp=0x7f09045f;
		public static final int version_up_to_date_dialog_v_sp=0x7f090462;
		public static final int viewPager=0x7f090066;
		public static final int view_bg=0x7f090329;
		public static final int web_textview=0x7f09033a;
		public static final int webview_back=0x7f090466;
		public static final int webview_finish_progress=0x7f090468;
		public static final int webview_fragment_view=0x7f090469;
		public static final int webview_title_name=0x7f090467;
		public static final int vellefen_login_activity_account_input=0x7f090471;
		public static final int vellefen_login_activity_account_label=0x7f090470;
		public static final int vellefen_login_activity_account_layout=0x7f09046f;
		public static final int vellefen_login_activity_login_btn=0x7f090476;
		public static final int vellefen_login_activity_password_forget=0x7f090475;
		public static final int vellefen_login_activity_password_input=0x7f090474;
		public static final int vellefen_login_activity_password_label=0x7f090473;
		public static final int vellefen_login_activity_password_layout=0x7f090472;
		public static final int vellefen_login_activity_title_back_icon=0x7f09046b;
		public static final int vellefen_login_activity_title_back_sp=0x7f09046c;
		public static final int vellefen_login_activity_title_icon=0x7f09046d;
		public static final int vellefen_login_activity_title_layout=0x7f09046a;
		public static final int vellefen_login_activity_title_progressbar=0x7f09046e;
		public static final int weixin_type_dialog_title=0x7f0903c0;
		public static final int welcome_bottom_layout=0x7f090477;
		public static final int welcome_login_btn=0x7f090479;
		public static final int welcome_login_btn_icon=0x7f09047a;
		public static final int welcome_viewpager=0x7f09047b;
		public static final int wifi_download=0x7f090186;
		public static final int yes_or_no_choose_no=0x7f090481;
		public static final int yes_or_no_choose_sp=0x7f090480;
		public static final int yes_or_no_choose_yes=0x7f090482;
		public static final int yes_or_no_dialog_description=0x7f09047e;
		public static final int yes_or_no_dialog_description_sp=0x7f09047f;
		public static final int yes_or_no_dialog_sp_0=0x7f09047d;
		public static final int yes_or_no_dialog_title=0x7f09047c;
	}

	public static final class layout {
		public static final int about_activity_layout = 0x7f030000;
		public static final int about_dialog_layout = 0x7f030001;
		public static final int account_manager_item = 0x7f030002;
		public static final int accountmanager_activity_layout = 0x7f030003;
		public static final int activity_base_left_drawer = 0x7f030004;
		public static final int activity_brand_search = 0x7f030005;
		public static final int activity_mydrag = 0x7f030006;
		public static final int activity_setting = 0x7f030007;
		public static final int activity_tag_search = 0x7f030008;
		public static final int addfriends_activity_layout = 0x7f030009;
		public static final int addfriends_brand_activity_layout = 0x7f03000a;
		public static final int addfriends_listview_item = 0x7f03000b;
		public static final int addfriends_page = 0x7f03000c;
		public static final int advertisement_activity_layout = 0x7f03000d;
		public static final int album_content_activity_layout = 0x7f03000e;
		public static final int album_content_adapter_list_item = 0x7f03000f;
		public static final int albums_activity_layout = 0x7f030010;
		public static final int albums_adapter_list_item = 0x7f030011;
		public static final int app_download_notification = 0x7f030012;
		public static final int auth_webview_activity_layout = 0x7f030013;
		public static final int big_image = 0x7f030014;
		public static final int bind_share_platform_activity_layout = 0x7f030015;
		public static final int black_list_activity = 0x7f030016;
		public static final int black_list_item = 0x7f030017;
		public static final int blank_tag_brand = 0x7f030018;
		public static final int brand_activity_layout = 0x7f030019;
		public static final int camera_activity_layout = 0x7f03001a;
		public static final int channel_banner_layout = 0x7f03001b;
		public static final int channel_order_item_layout = 0x7f03001c;
		public static final int channel_order_layout = 0x7f03001d;
		public static final int cities_holo_layout = 0x7f03001e;
		public static final int cities_layout = 0x7f03001f;
		public static final int city_holo_layout = 0x7f030020;
		public static final int cut_image_activity_layout = 0x7f030021;
		public static final int detail_footer_view = 0x7f030022;
		public static final int dialog_activity_layout = 0x7f030023;
		public static final int direct_message_list_item = 0x7f030024;
		public static final int discover_fragment_layout = 0x7f030025;
		public static final int discover_head_layout = 0x7f030026;
		public static final int discover_list_item = 0x7f030027;
		public static final int drag_grid_item = 0x7f030028;
		public static final int drag_grid_view = 0x7f030029;
		public static final int edit_note_activity_layout = 0x7f03002a;
		public static final int edit_note_activity_layout_old = 0x7f03002b;
		public static final int edit_note_location_dialog_layout = 0x7f03002c;
		public static final int edit_note_location_dialog_listview_item = 0x7f03002d;
		public static final int edit_note_mention_dialog_layout = 0x7f03002e;
		public static final int edit_note_mention_dialog_listview_item = 0x7f03002f;
		public static final int edit_note_option_dialog_layout = 0x7f030030;
		public static final int edit_note_tag_dialog_layout = 0x7f030031;
		public static final int edit_note_tag_dialog_listview_create_item = 0x7f030032;
		public static final int edit_note_tag_dialog_listview_item = 0x7f030033;
		public static final int emoji_view_item = 0x7f030034;
		public static final int feedback_activity_layout = 0x7f030035;
		public static final int filter_activity_layout = 0x7f030036;
		public static final int guidepinco_activity_layout = 0x7f030037;
		public static final int hot_timeline_fragment_layout = 0x7f030038;
		public static final int image_detail_activity_layout = 0x7f030039;
		public static final int imagedetail_list_item = 0x7f03003a;
		public static final int increment_popup_dialog = 0x7f03003b;
		public static final int index_activity_layout = 0x7f03003c;
		public static final int interest_activity_layout = 0x7f03003d;
		public static final int intro_item_layout = 0x7f03003e;
		public static final int introducation_activity_layout = 0x7f03003f;
		public static final int invitesinauser_activity_layout = 0x7f030040;
		public static final int item_brand_search = 0x7f030041;
		public static final int item_brand_search_headline = 0x7f030042;
		public static final int item_drag = 0x7f030043;
		public static final int item_setting_head = 0x7f030044;
		public static final int item_setting_item = 0x7f030045;
		public static final int item_tag_search = 0x7f030046;
		public static final int item_tag_search_head = 0x7f030047;
		public static final int item_tag_search_square = 0x7f030048;
		public static final int lead_camera_view = 0x7f030049;
		public static final int listview_foot_view = 0x7f03004a;
		public static final int listview_head_layout = 0x7f03004b;
		public static final int listviewheadview = 0x7f03004c;
		public static final int loading_dialog_layout = 0x7f03004d;
		public static final int locationtag_activity_layout = 0x7f03004e;
		public static final int login_account_list_item = 0x7f03004f;
		public static final int message_activity_layout = 0x7f030050;
		public static final int message_follow_item = 0x7f030051;
		public static final int message_photo_item = 0x7f030052;
		public static final int messagechat_activity_layout = 0x7f030053;
		public static final int messagechat_listview_item_reciever = 0x7f030054;
		public static final int messagechat_listview_item_sender = 0x7f030055;
		public static final int more_topic_fragment_item = 0x7f030056;
		public static final int moving_activity_layout = 0x7f030057;
		public static final int moving_fragment_layout = 0x7f030058;
		public static final int moving_list_item = 0x7f030059;
		public static final int myphoto_activity_layout = 0x7f03005a;
		public static final int mytags_brand_item = 0x7f03005b;
		public static final int mytagsbrand_activity_layout = 0x7f03005c;
		public static final int navbar_follow_selector = 0x7f03005d;
		public static final int new_tiemeline_fragment_layout = 0x7f03005e;
		public static final int newuserrecommend_activity_layout = 0x7f03005f;
		public static final int note_detail_fragment_activity_layout = 0x7f030060;
		public static final int note_detail_fragment_layout = 0x7f030061;
		public static final int note_detail_head_layout = 0x7f030062;
		public static final int note_detail_list_item = 0x7f030063;
		public static final int note_list_big_item = 0x7f030064;
		public static final int note_list_small_2_item = 0x7f030065;
		public static final int note_list_small_item = 0x7f030066;
		public static final int notification = 0x7f030067;
		public static final int notification_inc = 0x7f030068;
		public static final int party1_activity_layout = 0x7f030069;
		public static final int party2_activity_layout = 0x7f03006a;
		public static final int party_activity_layout = 0x7f03006b;
		public static final int party_view_container_layout = 0x7f03006c;
		public static final int pinco_help_video_layout = 0x7f03006d;
		public static final int pop_drag_grid = 0x7f03006e;
		public static final int pop_stick_recommand = 0x7f03006f;
		public static final int privacy_setting_activity_layout = 0x7f030070;
		public static final int profile_activity_layout = 0x7f030071;
		public static final int profile_brand_activity_layout = 0x7f030072;
		public static final int profile_detail = 0x7f030073;
		public static final int profile_fragment_head_layout = 0x7f030074;
		public static final int profile_fragment_layout = 0x7f030075;
		public static final int profile_head_layout = 0x7f030076;
		public static final int profile_mine_title_layout = 0x7f030077;
		public static final int profile_others_title_layout = 0x7f030078;
		public static final int pull_to_refresh_header_horizontal = 0x7f030079;
		public static final int pull_to_refresh_header_vertical = 0x7f03007a;
		public static final int push_setting_activity_layout = 0x7f03007b;
		public static final int recommend_tag_activity_layout = 0x7f03007c;
		public static final int register_activity_layout = 0x7f03007d;
		public static final int report_note_dialog_layout = 0x7f03007e;
		public static final int right_bar = 0x7f03007f;
		public static final int search_activity_layout = 0x7f030080;
		public static final int search_fragment_record_item = 0x7f030081;
		public static final int search_fragment_tag_item = 0x7f030082;
		public static final int search_fragment_user_item = 0x7f030083;
		public static final int select_friends_activity = 0x7f030084;
		public static final int selectfriends_listview_item = 0x7f030085;
		public static final int send_note_withuser_pop_item = 0x7f030086;
		public static final int send_weibo_dialog = 0x7f030087;
		public static final int setting_activity_layout = 0x7f030088;
		public static final int share_to_platform_content_dialog = 0x7f030089;
		public static final int share_to_weicat_type_dialog = 0x7f03008a;
		public static final int show_video_activity_layout = 0x7f03008b;
		public static final int sina_bind_accounts_acitvity_layout = 0x7f03008c;
		public static final int sina_oauth_activity_layout = 0x7f03008d;
		public static final int sina_sso_activity_layout = 0x7f03008e;
		public static final int sina_weibo_activity_layout = 0x7f03008f;
		public static final int sina_weibo_fragment_head = 0x7f030090;
		public static final int sina_weibo_fragment_item = 0x7f030091;
		public static final int splash_page_activity_layout = 0x7f030092;
		public static final int sticker_activities_fragment = 0x7f030093;
		public static final int sticker_list_activity = 0x7f030094;
		public static final int sticker_list_item_layout = 0x7f030095;
		public static final int sticker_notes_activity_layout = 0x7f030096;
		public static final int tag_activity_layout = 0x7f030097;
		public static final int tag_brand_one = 0x7f030098;
		public static final int tag_brand_two = 0x7f030099;
		public static final int tag_head_layout = 0x7f03009a;
		public static final int tag_header_view = 0x7f03009b;
		public static final int tagbrand_activity_layout = 0x7f03009c;
		public static final int test_layout = 0x7f03009d;
		public static final int timeline_banner_layout = 0x7f03009e;
		public static final int timeline_fragment_layout = 0x7f03009f;
		public static final int topic_activity_layout = 0x7f0300a0;
		public static final int topiclist_activity_layout = 0x7f0300a1;
		public static final int topiclist_listview_item = 0x7f0300a2;
		public static final int unbind_platform_dialog_layout = 0x7f0300a3;
		public static final int user_list_activity_layout = 0x7f0300a4;
		public static final int user_list_activity_listview_item = 0x7f0300a5;
		public static final int version_up_to_date_dialog = 0x7f0300a6;
		public static final int view_type_catagory = 0x7f0300a7;
		public static final int webview_activity_layout = 0x7f0300a8;
		public static final int vellefen_login_activity_layout = 0x7f0300a9;
		public static final int welcome_activity_layout = 0x7f0300aa;
		public static final int yes_or_no_dialog_layout = 0x7f0300ab;
	}

	public static final class drawable {
		public static final int about_company=0x7f020000;
		public static final int about_icon=0x7f020001;
		public static final int about_logo=0x7f020002;
		public static final int add_friend=0x7f020003;
		public static final int add_friend_icon=0x7f020004;
		public static final int addfriends_bg_selector=0x7f020005;
		public static final int addfriends_message_bg=0x7f020006;
		public static final int addfriends_recommend_bg=0x7f020007;
		public static final int addfriends_search_bg=0x7f020008;
		public static final int addfriends_sina_bg=0x7f020009;
		public static final int aini=0x7f02000a;
		public static final int aini_s=0x7f02000b;
		public static final int aixinchuandi=0x7f02000c;
		public static final int aixinchuandi_s=0x7f02000d;
		public static final int aoteman=0x7f02000e;
		public static final int aoteman_s=0x7f02000f;
		public static final int app_logo=0x7f020010;
		public static final int avarta_mask=0x7f020011;
		public static final int avatar_default=0x7f020012;
		public static final int avatar_mask_selector=0x7f020013;
		public static final int b_dot=0x7f020014;
		public static final int baiyun=0x7f020015;
		public static final int baiyun_s=0x7f020016;
		public static final int banner_loading_bg=0x7f020017;
		public static final int baobao=0x7f020018;
		public static final int baobao_s=0x7f020019;
		public static final int bg_notify=0x7f02001a;
		public static final int bg_notify_close=0x7f02001b;
		public static final int bg_notify_press=0x7f02001c;
		public static final int bianbian=0x7f02001d;
		public static final int bianbian_s=0x7f02001e;
		public static final int bind_share_platform_selector=0x7f02001f;
		public static final int bishi=0x7f020020;
		public static final int bishi_s=0x7f020021;
		public static final int bizui=0x7f020022;
		public static final int bizui_s=0x7f020023;
		public static final int btn_cut_square=0x7f020024;
		public static final int button_cancel=0x7f020025;
		public static final int caihong=0x7f020026;
		public static final int caihong_s=0x7f020027;
		public static final int cam_button=0x7f020028;
		public static final int cam_button_0_1_568h=0x7f020029;
		public static final int cam_button_0_1_icon_568h=0x7f02002a;
		public static final int cam_button_bg_568h=0x7f02002b;
		public static final int cam_button_cam_face=0x7f02002c;
		public static final int cam_button_circle1=0x7f02002d;
		public static final int cam_button_flash=0x7f02002e;
		public static final int cam_button_normal=0x7f02002f;
		public static final int cam_button_off=0x7f020030;
		public static final int cam_button_on=0x7f020031;
		public static final int cam_button_select1=0x7f020032;
		public static final int cam_button_select2=0x7f020033;
		public static final int cam_button_tag=0x7f020034;
		public static final int cam_capture_button_photo_icn=0x7f020035;
		public static final int cam_filter_select=0x7f020036;
		public static final int cam_paster_1=0x7f020037;
		public static final int cam_paster_2=0x7f020038;
		public static final int cam_paster_3=0x7f020039;
		public static final int cam_paster_4=0x7f02003a;
		public static final int cam_paster_5=0x7f02003b;
		public static final int cam_paster_6=0x7f02003c;
		public static final int cam_paster_7=0x7f02003d;
		public static final int cam_paster_8=0x7f02003e;
		public static final int cam_paster_9=0x7f02003f;
		public static final int camera_crop_highlight=0x7f020040;
		public static final int camera_filter_bg=0x7f020041;
		public static final int camera_icon_back=0x7f020042;
		public static final int camera_icon_bg_press=0x7f020043;
		public static final int camera_icon_brightness=0x7f020044;
		public static final int camera_icon_brightness_select=0x7f020045;
		public static final int camera_icon_brightness_selector=0x7f020046;
		public static final int camera_icon_cancel=0x7f020047;
		public static final int camera_icon_cancel_black=0x7f020048;
		public static final int camera_icon_create=0x7f020049;
		public static final int camera_icon_crop_original=0x7f02004a;
		public static final int camera_icon_crop_original_selected=0x7f02004b;
		public static final int camera_icon_cut=0x7f02004c;
		public static final int camera_icon_cut_11=0x7f02004d;
		public static final int camera_icon_cut_11_press=0x7f02004e;
		public static final int camera_icon_cut_34=0x7f02004f;
		public static final int camera_icon_cut_34_press=0x7f020050;
		public static final int camera_icon_cut_43=0x7f020051;
		public static final int camera_icon_cut_43_press=0x7f020052;
		public static final int camera_icon_cut_drag=0x7f020053;
		public static final int camera_icon_cut_hd=0x7f020054;
		public static final int camera_icon_cut_hd_press=0x7f020055;
		public static final int camera_icon_done=0x7f020056;
		public static final int camera_icon_filter=0x7f020057;
		public static final int camera_icon_filter_select=0x7f020058;
		public static final int camera_icon_filter_selector=0x7f020059;
		public static final int camera_icon_next=0x7f02005a;
		public static final int camera_icon_ok=0x7f02005b;
		public static final int camera_icon_press=0x7f02005c;
		public static final int camera_icon_titleshift=0x7f02005d;
		public static final int camera_icon_titleshift_select=0x7f02005e;
		public static final int camera_icon_whirl=0x7f02005f;
		public static final int camera_navbar_bg=0x7f020060;
		public static final int camera_search_input_line=0x7f020061;
		public static final int camera_send_cancel=0x7f020062;
		public static final int camera_send_line=0x7f020063;
		public static final int camera_send_line1=0x7f020064;
		public static final int camera_send_line2=0x7f020065;
		public static final int camera_send_line_add=0x7f020066;
		public static final int camera_send_resend=0x7f020067;
		public static final int camera_toolbar_bg=0x7f020068;
		public static final int camera_toolbar_sp=0x7f020069;
		public static final int cha=0x7f02006a;
		public static final int cha_s=0x7f02006b;
		public static final int changge=0x7f02006c;
		public static final int changge_s=0x7f02006d;
		public static final int chanzui=0x7f02006e;
		public static final int chanzui_s=0x7f02006f;
		public static final int chapter_sp=0x7f020070;
		public static final int chijing=0x7f020071;
		public static final int chijing_s=0x7f020072;
		public static final int comment_icon_emotion=0x7f020073;
		public static final int comment_icon_emotion_press=0x7f020074;
		public static final int comment_icon_emotion_selector=0x7f020075;
		public static final int common_btn_black=0x7f020076;
		public static final int common_btn_green=0x7f020077;
		public static final int common_btn_grey=0x7f020078;
		public static final int compose_at_icon=0x7f020079;
		public static final int compose_botton_cancel=0x7f02007a;
		public static final int compose_botton_ok=0x7f02007b;
		public static final int compose_btn_location=0x7f02007c;
		public static final int compose_btn_location_press=0x7f02007d;
		public static final int compose_btn_mention=0x7f02007e;
		public static final int compose_btn_mention_press=0x7f02007f;
		public static final int compose_btn_tag=0x7f020080;
		public static final int compose_btn_tag_press=0x7f020081;
		public static final int compose_button=0x7f020082;
		public static final int compose_button_cancel=0x7f020083;
		public static final int compose_button_cancel_pressed=0x7f020084;
		public static final int compose_button_emotion=0x7f020085;
		public static final int compose_button_location_selector=0x7f020086;
		public static final int compose_button_mention_selector=0x7f020087;
		public static final int compose_button_ok=0x7f020088;
		public static final int compose_button_ok_pressed=0x7f020089;
		public static final int compose_button_press=0x7f02008a;
		public static final int compose_button_selector=0x7f02008b;
		public static final int compose_button_send=0x7f02008c;
		public static final int compose_button_send_press=0x7f02008d;
		public static final int compose_button_send_selector=0x7f02008e;
		public static final int compose_button_tag_selector=0x7f02008f;
		public static final int compose_button_topic=0x7f020090;
		public static final int compose_close=0x7f020091;
		public static final int compose_icon_location=0x7f020092;
		public static final int compose_icon_location_select=0x7f020093;
		public static final int compose_icon_location_selector=0x7f020094;
		public static final int compose_icon_mention=0x7f020095;
		public static final int compose_icon_mention_select=0x7f020096;
		public static final int compose_icon_mention_selector=0x7f020097;
		public static final int compose_icon_off=0x7f020098;
		public static final int compose_icon_off_press=0x7f020099;
		public static final int compose_icon_repost=0x7f02009a;
		public static final int compose_icon_repost_press=0x7f02009b;
		public static final int compose_icon_select=0x7f02009c;
		public static final int compose_icon_selected=0x7f02009d;
		public static final int compose_icon_tag=0x7f02009e;
		public static final int compose_icon_tag_select=0x7f02009f;
		public static final int compose_icon_tag_selector=0x7f0200a0;
		public static final int compose_list_bg=0x7f0200a1;
		public static final int compose_list_button_ok_bg=0x7f0200a2;
		public static final int compose_list_checkbox_1=0x7f0200a3;
		public static final int compose_list_checkbox_2=0x7f0200a4;
		public static final int compose_list_search_bg=0x7f0200a5;
		public static final int compose_list_search_icon=0x7f0200a6;
		public static final int compose_no_select=0x7f0200a7;
		public static final int compose_photo_shadow=0x7f0200a8;
		public static final int compose_picker_at_icon=0x7f0200a9;
		public static final int compose_picker_tag_icon=0x7f0200aa;
		public static final int compose_search=0x7f0200ab;
		public static final int compose_search_bar_clear_icon=0x7f0200ac;
		public static final int compose_search_icon=0x7f0200ad;
		public static final int compose_search_icon_tag=0x7f0200ae;
		public static final int compose_share_icon_douban_selector=0x7f0200af;
		public static final int compose_share_icon_facebook_selector=0x7f0200b0;
		public static final int compose_share_icon_qqzone_selector=0x7f0200b1;
		public static final int compose_share_icon_renren_selector=0x7f0200b2;
		public static final int compose_share_icon_sina_selector=0x7f0200b3;
		public static final int compose_share_icon_tencent_selector=0x7f0200b4;
		public static final int compose_share_icon_twitter_selector=0x7f0200b5;
		public static final int compose_share_icon_weicat_selector=0x7f0200b6;
		public static final int compose_tag_bg_1=0x7f0200b7;
		public static final int compose_tag_bg_2=0x7f0200b8;
		public static final int compose_tag_dot=0x7f0200b9;
		public static final int compose_tag_icon=0x7f0200ba;
		public static final int compose_tag_search_character=0x7f0200bb;
		public static final int compose_tag_search_icon=0x7f0200bc;
		public static final int compose_text_bg=0x7f0200bd;
		public static final int daba=0x7f0200be;
		public static final int daba_s=0x7f0200bf;
		public static final int dahaqi=0x7f0200c0;
		public static final int dahaqi_s=0x7f0200c1;
		public static final int dangao=0x7f0200c2;
		public static final int dangao_s=0x7f0200c3;
		public static final int default_avatar_44=0x7f0200c4;
		public static final int default_avatar_80=0x7f0200c5;
		public static final int default_blur_bg=0x7f0200c6;
		public static final int default_ptr_flip=0x7f0200c7;
		public static final int default_ptr_rotate=0x7f0200c8;
		public static final int default_tag=0x7f0200c9;
		public static final int detail_addcomment_bg=0x7f0200ca;
		public static final int detail_avatar_default=0x7f0200cb;
		public static final int detail_button_next=0x7f0200cc;
		public static final int detail_button_next_1=0x7f0200cd;
		public static final int detail_comment_input=0x7f0200ce;
		public static final int detail_content_sp=0x7f0200cf;
		public static final int detail_content_sp_bitmap=0x7f0200d0;
		public static final int detail_icon_reply=0x7f0200d1;
		public static final int detail_icon_reply_press=0x7f0200d2;
		public static final int detail_icon_reply_selector=0x7f0200d3;
		public static final int detail_icon_send=0x7f0200d4;
		public static final int detail_icon_tag=0x7f0200d5;
		public static final int detail_like_people_viewall=0x7f0200d6;
		public static final int detail_line=0x7f0200d7;
		public static final int detail_mention_avatar_mask=0x7f0200d8;
		public static final int detail_text_button_tag=0x7f0200d9;
		public static final int detail_text_button_tag_pressed=0x7f0200da;
		public static final int dialog_bg=0x7f0200db;
		public static final int dialog_normal_sp=0x7f0200dc;
		public static final int dialog_sp=0x7f0200dd;
		public static final int dialog_warn_sp=0x7f0200de;
		public static final int dianhua=0x7f0200df;
		public static final int dianhua_s=0x7f0200e0;
		public static final int diannao=0x7f0200e1;
		public static final int diannao_s=0x7f0200e2;
		public static final int dianying=0x7f0200e3;
		public static final int dianying_s=0x7f0200e4;
		public static final int ding=0x7f0200e5;
		public static final int ding_s=0x7f0200e6;
		public static final int discover_activity_all=0x7f0200e7;
		public static final int discover_activity_all_press=0x7f0200e8;
		public static final int discover_all_tag_label_bg_selector=0x7f0200e9;
		public static final int discover_btn_more=0x7f0200ea;
		public static final int discover_btn_more_press=0x7f0200eb;
		public static final int discover_button_next=0x7f0200ec;
		public static final int discover_button_search=0x7f0200ed;
		public static final int discover_hot_shadow=0x7f0200ee;
		public static final int discover_icon_address=0x7f0200ef;
		public static final int discover_icon_address_select=0x7f0200f0;
		public static final int discover_icon_hotlocation=0x7f0200f1;
		public static final int discover_icon_hottag=0x7f0200f2;
		public static final int discover_icon_location=0x7f0200f3;
		public static final int discover_icon_mainsearch=0x7f0200f4;
		public static final int discover_icon_recommend=0x7f0200f5;
		public static final int discover_icon_recommend_select=0x7f0200f6;
		public static final int discover_icon_search=0x7f0200f7;
		public static final int discover_icon_search_select=0x7f0200f8;
		public static final int discover_icon_sina=0x7f0200f9;
		public static final int discover_icon_sina_select=0x7f0200fa;
		public static final int discover_icon_tag=0x7f0200fb;
		public static final int discover_icon_video=0x7f0200fc;
		public static final int discover_recommend_btn_selecotr=0x7f0200fd;
		public static final int discover_recommend_next=0x7f0200fe;
		public static final int discover_tab_bg=0x7f0200ff;
		public static final int discover_tab_select=0x7f020100;
		public static final int discover_tag_search_icon=0x7f020101;
		public static final int discover_tag_search_line=0x7f020102;
		public static final int dm_bubble_him=0x7f020103;
		public static final int dm_bubble_mine=0x7f020104;
		public static final int dm_icon_new=0x7f020105;
		public static final int download_note_cancel_selector=0x7f020106;
		public static final int edit_note_location_button_selector=0x7f020107;
		public static final int edit_note_mention_button_selector=0x7f020108;
		public static final int edit_note_tag_button_selector=0x7f020109;
		public static final int edittext_selector=0x7f02010a;
		public static final int emotion_bar=0x7f02010b;
		public static final int emotion_btn_del=0x7f02010c;
		public static final int emotion_btn_del_press=0x7f02010d;
		public static final int emotion_btn_key=0x7f02010e;
		public static final int emotion_btn_key_press=0x7f02010f;
		public static final int emotion_page=0x7f020110;
		public static final int emotion_page_selected=0x7f020111;
		public static final int empty_cam=0x7f020112;
		public static final int empty_friend=0x7f020113;
		public static final int empty_like=0x7f020114;
		public static final int empty_none_like=0x7f020115;
		public static final int empty_none_mes=0x7f020116;
		public static final int event_icon_share=0x7f020117;
		public static final int event_share_highlight=0x7f020118;
		public static final int expression_delete_btn_selector=0x7f020119;
		public static final int expression_keyboard_btn_selector=0x7f02011a;
		public static final int fangzi=0x7f02011b;
		public static final int fangzi_s=0x7f02011c;
		public static final int feedback_banner=0x7f02011d;
		public static final int feedback_mail_btm=0x7f02011e;
		public static final int feedback_mail_top=0x7f02011f;
		public static final int feiji=0x7f020120;
		public static final int feiji_s=0x7f020121;
		public static final int fengshan=0x7f020122;
		public static final int fengshan_s=0x7f020123;
		public static final int fuyun=0x7f020124;
		public static final int fuyun_s=0x7f020125;
		public static final int ganbei=0x7f020126;
		public static final int ganbei_s=0x7f020127;
		public static final int good=0x7f020128;
		public static final int good_s=0x7f020129;
		public static final int grid_icon_video=0x7f02012a;
		public static final int group_popover_check_button=0x7f02012b;
		public static final int group_popover_check_button_selected=0x7f02012c;
		public static final int guangpan=0x7f02012d;
		public static final int guangpan_s=0x7f02012e;
		public static final int guoqi=0x7f02012f;
		public static final int guoqi_s=0x7f020130;
		public static final int guzhang=0x7f020131;
		public static final int guzhang_s=0x7f020132;
		public static final int haha=0x7f020133;
		public static final int haha_s=0x7f020134;
		public static final int haixiu=0x7f020135;
		public static final int haixiu_s=0x7f020136;
		public static final int han=0x7f020137;
		public static final int han_s=0x7f020138;
		public static final int hehe=0x7f020139;
		public static final int hehe_s=0x7f02013a;
		public static final int hei8=0x7f02013b;
		public static final int hei8_s=0x7f02013c;
		public static final int heng=0x7f02013d;
		public static final int heng_s=0x7f02013e;
		public static final int hongshui=0x7f02013f;
		public static final int hongshui_s=0x7f020140;
		public static final int hua=0x7f020141;
		public static final int hua_s=0x7f020142;
		public static final int huatong=0x7f020143;
		public static final int huatong_s=0x7f020144;
		public static final int huaxin=0x7f020145;
		public static final int huaxin_s=0x7f020146;
		public static final int icon=0x7f020147;
		public static final int icon_douban=0x7f020148;
		public static final int icon_douban_no=0x7f020149;
		public static final int icon_facebook=0x7f02014a;
		public static final int icon_facebook_no=0x7f02014b;
		public static final int icon_facebook_press=0x7f02014c;
		public static final int icon_instagram=0x7f02014d;
		public static final int icon_instagram_press=0x7f02014e;
		public static final int icon_notify_at=0x7f02014f;
		public static final int icon_notify_comment=0x7f020150;
		public static final int icon_notify_dm=0x7f020151;
		public static final int icon_notify_follow=0x7f020152;
		public static final int icon_notify_like=0x7f020153;
		public static final int icon_notify_taghot=0x7f020154;
		public static final int icon_notify_tagme=0x7f020155;
		public static final int icon_notify_tuijian=0x7f020156;
		public static final int icon_qq=0x7f020157;
		public static final int icon_qq_no=0x7f020158;
		public static final int icon_qzone=0x7f020159;
		public static final int icon_qzone_no=0x7f02015a;
		public static final int icon_qzone_press=0x7f02015b;
		public static final int icon_qzone_select=0x7f02015c;
		public static final int icon_refresh=0x7f02015d;
		public static final int icon_renren=0x7f02015e;
		public static final int icon_renren_no=0x7f02015f;
		public static final int icon_sina=0x7f020160;
		public static final int icon_sina_no=0x7f020161;
		public static final int icon_sina_press=0x7f020162;
		public static final int icon_sina_select=0x7f020163;
		public static final int icon_twitter=0x7f020164;
		public static final int icon_twitter_no=0x7f020165;
		public static final int icon_twitter_press=0x7f020166;
		public static final int icon_weixin=0x7f020167;
		public static final int icon_weixin_no=0x7f020168;
		public static final int icon_weixin_press=0x7f020169;
		public static final int icon_weixin_select=0x7f02016a;
		public static final int indicator_arrow=0x7f02016b;
		public static final int indicator_bg_bottom=0x7f02016c;
		public static final int indicator_bg_top=0x7f02016d;
		public static final int input_bar=0x7f02016e;
		public static final int input_bar_focus=0x7f02016f;
		public static final int intro_0=0x7f020170;
		public static final int intro_1=0x7f020171;
		public static final int intro_2=0x7f020172;
		public static final int intro_3=0x7f020173;
		public static final int intro_4=0x7f020174;
		public static final int intro_bg=0x7f020175;
		public static final int intro_bg_square=0x7f020176;
		public static final int intro_btn=0x7f020177;
		public static final int intro_btn_press=0x7f020178;
		public static final int intro_checkbox_off=0x7f020179;
		public static final int intro_checkbox_on=0x7f02017a;
		public static final int intro_page_off=0x7f02017b;
		public static final int intro_page_on=0x7f02017c;
		public static final int intro_sort_mask=0x7f02017d;
		public static final int intro_sort_selected=0x7f02017e;
		public static final int introduction_check_box_selector=0x7f02017f;
		public static final int introduction_finish_btn_selector=0x7f020180;
		public static final int invite_icon_unselect=0x7f020181;
		public static final int jiaoyin=0x7f020182;
		public static final int jiaoyin_s=0x7f020183;
		public static final int jiong=0x7f020184;
		public static final int jiong_s=0x7f020185;
		public static final int kafei=0x7f020186;
		public static final int kafei_s=0x7f020187;
		public static final int keai=0x7f020188;
		public static final int keai_s=0x7f020189;
		public static final int kelian=0x7f02018a;
		public static final int kelian_s=0x7f02018b;
		public static final int ku=0x7f02018c;
		public static final int ku_s=0x7f02018d;
		public static final int kun=0x7f02018e;
		public static final int kun_s=0x7f02018f;
		public static final int label_avatar_44=0x7f020190;
		public static final int label_avatar_80=0x7f020191;
		public static final int landelini=0x7f020192;
		public static final int landelini_s=0x7f020193;
		public static final int lanqiu=0x7f020194;
		public static final int lanqiu_s=0x7f020195;
		public static final int layout_bg=0x7f020196;
		public static final int layout_bg_holo=0x7f020197;
		public static final int lazhu=0x7f020198;
		public static final int lazhu_s=0x7f020199;
		public static final int lei=0x7f02019a;
		public static final int lei_s=0x7f02019b;
		public static final int lihua=0x7f02019c;
		public static final int lihua_s=0x7f02019d;
		public static final int list_avatar_mask=0x7f02019e;
		public static final int list_press=0x7f02019f;
		public static final int listpress_press_selector=0x7f0201a0;
		public static final int listpress_selected_selector=0x7f0201a1;
		public static final int liuxing=0x7f0201a2;
		public static final int liuxing_s=0x7f0201a3;
		public static final int liwu=0x7f0201a4;
		public static final int liwu_s=0x7f0201a5;
		public static final int location_btn_selector=0x7f0201a6;
		public static final int login_avatar_detail=0x7f0201a7;
		public static final int login_btn=0x7f0201a8;
		public static final int login_btn1=0x7f0201a9;
		public static final int login_btn2=0x7f0201aa;
		public static final int login_btn3=0x7f0201ab;
		public static final int login_btn4=0x7f0201ac;
		public static final int login_btn5=0x7f0201ad;
		public static final int login_btn6=0x7f0201ae;
		public static final int login_btn7=0x7f0201af;
		public static final int login_btn8=0x7f0201b0;
		public static final int login_btn9=0x7f0201b1;
		public static final int login_btn_login=0x7f0201b2;
		public static final int login_btn_login_next=0x7f0201b3;
		public static final int login_btn_login_next_select=0x7f0201b4;
		public static final int login_btn_login_next_selector=0x7f0201b5;
		public static final int login_btn_login_press=0x7f0201b6;
		public static final int login_btn_login_select=0x7f0201b7;
		public static final int login_btn_login_selector=0x7f0201b8;
		public static final int login_btn_press=0x7f0201b9;
		public static final int login_btn_select=0x7f0201ba;
		public static final int login_btn_share=0x7f0201bb;
		public static final int login_btn_share_select=0x7f0201bc;
		public static final int login_btn_share_selector=0x7f0201bd;
		public static final int login_btn_signin=0x7f0201be;
		public static final int login_btn_signin_press=0x7f0201bf;
		public static final int login_btn_sina=0x7f0201c0;
		public static final int login_btn_sina2=0x7f0201c1;
		public static final int login_btn_sina2_press=0x7f0201c2;
		public static final int login_btn_sina_press=0x7f0201c3;
		public static final int login_icon_sina=0x7f0201c4;
		public static final int login_interested_get=0x7f0201c5;
		public static final int login_login_btn_selector=0x7f0201c6;
		public static final int login_logo=0x7f0201c7;
		public static final int login_logo_btm=0x7f0201c8;
		public static final int login_or_sp=0x7f0201c9;
		public static final int login_pic_mask=0x7f0201ca;
		public static final int login_regist_btn_selector=0x7f0201cb;
		public static final int logo=0x7f0201cc;
		public static final int longjuanfeng=0x7f0201cd;
		public static final int longjuanfeng_s=0x7f0201ce;
		public static final int luoye=0x7f0201cf;
		public static final int luoye_s=0x7f0201d0;
		public static final int manyue=0x7f0201d1;
		public static final int manyue_s=0x7f0201d2;
		public static final int mask_party_avatar=0x7f0201d3;
		public static final int mask_pic_square=0x7f0201d4;
		public static final int meng=0x7f0201d5;
		public static final int meng_s=0x7f0201d6;
		public static final int mention_dialog_mode_selector=0x7f0201d7;
		public static final int menu_icon_select=0x7f0201d8;
		public static final int mode_bar_bg=0x7f0201d9;
		public static final int mode_bar_logotag_icon_selector=0x7f0201da;
		public static final int mode_bar_timeline_icon_selector=0x7f0201db;
		public static final int mode_bar_wall_icon_selector=0x7f0201dc;
		public static final int mode_btn_list=0x7f0201dd;
		public static final int mode_btn_list_selected=0x7f0201de;
		public static final int mode_btn_wall=0x7f0201df;
		public static final int mode_btn_wall_selected=0x7f0201e0;
		public static final int mode_icon_tag=0x7f0201e1;
		public static final int mode_icon_tag_selected=0x7f0201e2;
		public static final int mode_icon_time=0x7f0201e3;
		public static final int mode_icon_timeline=0x7f0201e4;
		public static final int mode_icon_timeline_selected=0x7f0201e5;
		public static final int mode_icon_wall=0x7f0201e6;
		public static final int mode_icon_wall_selected=0x7f0201e7;
		public static final int more_action_icon_bg_selector=0x7f0201e8;
		public static final int more_action_icon_douban_selector=0x7f0201e9;
		public static final int more_action_icon_facebook_selector=0x7f0201ea;
		public static final int more_action_icon_qqzone_selector=0x7f0201eb;
		public static final int more_action_icon_renren_selector=0x7f0201ec;
		public static final int more_action_icon_sina_selector=0x7f0201ed;
		public static final int more_action_icon_tencent_selector=0x7f0201ee;
		public static final int more_action_icon_twitter_selector=0x7f0201ef;
		public static final int more_action_icon_weicat_selector=0x7f0201f0;
		public static final int more_action_share_dialog_cancel_selector=0x7f0201f1;
		public static final int more_action_share_dialog_finish_selector=0x7f0201f2;
		public static final int more_bg=0x7f0201f3;
		public static final int more_bg_report=0x7f0201f4;
		public static final int more_button_bottom=0x7f0201f5;
		public static final int more_button_bottom_press=0x7f0201f6;
		public static final int more_button_bottom_selector=0x7f0201f7;
		public static final int more_button_cancel=0x7f0201f8;
		public static final int more_button_cancel_pressed=0x7f0201f9;
		public static final int more_button_report=0x7f0201fa;
		public static final int more_button_report_pressed=0x7f0201fb;
		public static final int more_download_bg=0x7f0201fc;
		public static final int more_download_icon_cancel=0x7f0201fd;
		public static final int more_download_icon_cancel_press=0x7f0201fe;
		public static final int more_download_icon_finish=0x7f0201ff;
		public static final int more_icon_bg=0x7f020200;
		public static final int more_icon_bg_line=0x7f020201;
		public static final int more_icon_bg_line_press=0x7f020202;
		public static final int more_icon_bg_pressed=0x7f020203;
		public static final int more_icon_bind_selector=0x7f020204;
		public static final int more_icon_collect=0x7f020205;
		public static final int more_icon_collect_press=0x7f020206;
		public static final int more_icon_delete=0x7f020207;
		public static final int more_icon_delete_press=0x7f020208;
		public static final int more_icon_delete_selector=0x7f020209;
		public static final int more_icon_detail=0x7f02020a;
		public static final int more_icon_detail_press=0x7f02020b;
		public static final int more_icon_detail_selector=0x7f02020c;
		public static final int more_icon_douban=0x7f02020d;
		public static final int more_icon_douban_press=0x7f02020e;
		public static final int more_icon_download=0x7f02020f;
		public static final int more_icon_download_press=0x7f020210;
		public static final int more_icon_download_selector=0x7f020211;
		public static final int more_icon_facebook=0x7f020212;
		public static final int more_icon_facebook_press=0x7f020213;
		public static final int more_icon_favour_selector=0x7f020214;
		public static final int more_icon_instagram=0x7f020215;
		public static final int more_icon_instagram_press=0x7f020216;
		public static final int more_icon_instagram_selector=0x7f020217;
		public static final int more_icon_link=0x7f020218;
		public static final int more_icon_link_press=0x7f020219;
		public static final int more_icon_mail=0x7f02021a;
		public static final int more_icon_mail_press=0x7f02021b;
		public static final int more_icon_mail_selector=0x7f02021c;
		public static final int more_icon_qqzone_selector=0x7f02021d;
		public static final int more_icon_qzone=0x7f02021e;
		public static final int more_icon_qzone2=0x7f02021f;
		public static final int more_icon_qzone_gray=0x7f020220;
		public static final int more_icon_qzone_press=0x7f020221;
		public static final int more_icon_renren=0x7f020222;
		public static final int more_icon_renren_press=0x7f020223;
		public static final int more_icon_report=0x7f020224;
		public static final int more_icon_report_press=0x7f020225;
		public static final int more_icon_report_selector=0x7f020226;
		public static final int more_icon_sina=0x7f020227;
		public static final int more_icon_sina2=0x7f020228;
		public static final int more_icon_sina_gray=0x7f020229;
		public static final int more_icon_sina_press=0x7f02022a;
		public static final int more_icon_sina_selector=0x7f02022b;
		public static final int more_icon_tag=0x7f02022c;
		public static final int more_icon_tag_press=0x7f02022d;
		public static final int more_icon_tag_selector=0x7f02022e;
		public static final int more_icon_twitter=0x7f02022f;
		public static final int more_icon_twitter2=0x7f020230;
		public static final int more_icon_twitter_press=0x7f020231;
		public static final int more_icon_tx=0x7f020232;
		public static final int more_icon_tx2=0x7f020233;
		public static final int more_icon_tx_gray=0x7f020234;
		public static final int more_icon_tx_press=0x7f020235;
		public static final int more_icon_weicat_selector=0x7f020236;
		public static final int more_icon_weixin=0x7f020237;
		public static final int more_icon_weixin2=0x7f020238;
		public static final int more_icon_weixin_gray=0x7f020239;
		public static final int more_icon_weixin_press=0x7f02023a;
		public static final int more_line=0x7f02023b;
		public static final int more_page_selected=0x7f02023c;
		public static final int more_page_unselected=0x7f02023d;
		public static final int nav_icon_loading=0x7f02023e;
		public static final int nav_icon_nextstep=0x7f02023f;
		public static final int nav_icon_refresh=0x7f020240;
		public static final int nav_switch_next=0x7f020241;
		public static final int nav_switch_next_disable=0x7f020242;
		public static final int nav_switch_prev=0x7f020243;
		public static final int nav_switch_prev_disable=0x7f020244;
		public static final int nav_switch_sp=0x7f020245;
		public static final int navbar_bg=0x7f020246;
		public static final int navbar_bg_shadow=0x7f020247;
		public static final int navbar_button_done=0x7f020248;
		public static final int navbar_button_done_press=0x7f020249;
		public static final int navbar_button_icon_back=0x7f02024a;
		public static final int navbar_button_icon_back1=0x7f02024b;
		public static final int navbar_follow_selector=0x7f02024c;
		public static final int navbar_icon_add=0x7f02024d;
		public static final int navbar_icon_addaccount=0x7f02024e;
		public static final int navbar_icon_back=0x7f02024f;
		public static final int navbar_icon_cam=0x7f020250;
		public static final int navbar_icon_follow=0x7f020251;
		public static final int navbar_icon_follow_press=0x7f020252;
		public static final int navbar_icon_message=0x7f020253;
		public static final int navbar_icon_message_new_bg=0x7f020254;
		public static final int navbar_icon_more=0x7f020255;
		public static final int navbar_icon_ok_selector=0x7f020256;
		public static final int navbar_icon_refresh=0x7f020257;
		public static final int navbar_icon_search=0x7f020258;
		public static final int navbar_icon_sp=0x7f020259;
		public static final int navbar_icon_sp1=0x7f02025a;
		public static final int notifcation_avatar_mask=0x7f02025b;
		public static final int notifications_icon_recommend_photo=0x7f02025c;
		public static final int notify_appicon_24=0x7f02025d;
		public static final int notify_comment_bubble=0x7f02025e;
		public static final int notify_follow_viewall=0x7f02025f;
		public static final int notify_icon=0x7f020260;
		public static final int notify_icon_hotpic=0x7f020261;
		public static final int notify_icon_new=0x7f020262;
		public static final int notify_icon_popuser=0x7f020263;
		public static final int notify_layout_background_selector=0x7f020264;
		public static final int nu=0x7f020265;
		public static final int nu_s=0x7f020266;
		public static final int numa=0x7f020267;
		public static final int numa_s=0x7f020268;
		public static final int ok=0x7f020269;
		public static final int ok_s=0x7f02026a;
		public static final int orz=0x7f02026b;
		public static final int orz_s=0x7f02026c;
		public static final int page_off=0x7f02026d;
		public static final int page_on=0x7f02026e;
		public static final int pinco_camera_highlight=0x7f02026f;
		public static final int pinco_camera_highlight_pop1=0x7f020270;
		public static final int pinco_camera_highlight_pop2=0x7f020271;
		public static final int pinco_camera_highlight_pop3=0x7f020272;
		public static final int pinco_mark=0x7f020273;
		public static final int pincoweibopic=0x7f020274;
		public static final int profile_add_special=0x7f020275;
		public static final int profile_avatar_asexuality=0x7f020276;
		public static final int profile_avatar_edit=0x7f020277;
		public static final int profile_avatar_female=0x7f020278;
		public static final int profile_avatar_male=0x7f020279;
		public static final int profile_avatar_mask = 0x7f02027a;
		public static final int profile_button_follow = 0x7f02027b;
		public static final int profile_button_follow_press = 0x7f02027c;
		public static final int profile_button_follow_selector = 0x7f02027d;
		public static final int profile_button_more = 0x7f02027e;
		public static final int profile_button_unfollow = 0x7f02027f;
		public static final int profile_button_unfollow_press = 0x7f020280;
		public static final int profile_button_unfollow_selector = 0x7f020281;
		public static final int profile_description_single_selector = 0x7f020282;
		public static final int profile_edit_avatar_mask = 0x7f020283;
		public static final int profile_head_info_bg = 0x7f020284;
		public static final int profile_head_info_button = 0x7f020285;
		public static final int profile_head_info_button_icon_link = 0x7f020286;
		public static final int profile_head_info_button_icon_sina = 0x7f020287;
		public static final int profile_head_info_button_press = 0x7f020288;
		public static final int profile_head_info_button_selector = 0x7f020289;
		public static final int profile_head_number_bg = 0x7f02028a;
		public static final int profile_head_number_bg_press = 0x7f02028b;
		public static final int profile_head_number_sp = 0x7f02028c;
		public static final int profile_icon_daren = 0x7f02028d;
		public static final int profile_icon_daren_s = 0x7f02028e;
		public static final int profile_icon_detail = 0x7f02028f;
		public static final int profile_icon_vip_blue = 0x7f020290;
		public static final int profile_icon_vip_blue_s = 0x7f020291;
		public static final int profile_icon_vip_yellow = 0x7f020292;
		public static final int profile_icon_vip_yellow_s = 0x7f020293;
		public static final int profile_num_sp = 0x7f020294;
		public static final int profile_tag_name = 0x7f020295;
		public static final int profile_v_blue = 0x7f020296;
		public static final int profile_v_gold = 0x7f020297;
		public static final int proflie_mybrand_frame = 0x7f020298;
		public static final int proflie_number_bg = 0x7f020299;
		public static final int proflie_set_cma = 0x7f02029a;
		public static final int progressbar_loading = 0x7f02029b;
		public static final int publish_icon_cancel_selector = 0x7f02029c;
		public static final int publish_icon_repost_selector = 0x7f02029d;
		public static final int publish_note_progress = 0x7f02029e;
		public static final int push = 0x7f02029f;
		public static final int push_notify_icon = 0x7f0202a0;
		public static final int qian = 0x7f0202a1;
		public static final int qian_s = 0x7f0202a2;
		public static final int qiche = 0x7f0202a3;
		public static final int qiche_s = 0x7f0202a4;
		public static final int qinqin = 0x7f0202a5;
		public static final int qinqin_s = 0x7f0202a6;
		public static final int recomment_avatar_mask = 0x7f0202a7;
		public static final int recomment_avatar_mask_press = 0x7f0202a8;
		public static final int right_bar_button_bg_selector = 0x7f0202a9;
		public static final int right_bar_comment_selector = 0x7f0202aa;
		public static final int right_bar_like_selector = 0x7f0202ab;
		public static final int right_bar_more_selector = 0x7f0202ac;
		public static final int ruo = 0x7f0202ad;
		public static final int ruo_s = 0x7f0202ae;
		public static final int scorll_bar = 0x7f0202af;
		public static final int search_del = 0x7f0202b0;
		public static final int search_frame = 0x7f0202b1;
		public static final int search_icon = 0x7f0202b2;
		public static final int send_button = 0x7f0202b3;
		public static final int send_button_select = 0x7f0202b4;
		public static final int send_button_selector = 0x7f0202b5;
		public static final int send_note_cut_11_selector = 0x7f0202b6;
		public static final int send_note_cut_34_selector = 0x7f0202b7;
		public static final int send_note_cut_43_selector = 0x7f0202b8;
		public static final int send_note_cut_hd_selector = 0x7f0202b9;
		public static final int setting_inputbox1 = 0x7f0202ba;
		public static final int setting_inputbox2 = 0x7f0202bb;
		public static final int setting_selector = 0x7f0202bc;
		public static final int setting_send_line1 = 0x7f0202bd;
		public static final int setup_bg_down = 0x7f0202be;
		public static final int setup_bg_single = 0x7f0202bf;
		public static final int setup_bg_single_selected = 0x7f0202c0;
		public static final int setup_bg_top = 0x7f0202c1;
		public static final int shandian = 0x7f0202c2;
		public static final int shandian_s = 0x7f0202c3;
		public static final int share_weibo_button_get = 0x7f0202c4;
		public static final int share_weibo_button_not_get = 0x7f0202c5;
		public static final int shengbing = 0x7f0202c6;
		public static final int shengbing_s = 0x7f0202c7;
		public static final int shengdanlaoren = 0x7f0202c8;
		public static final int shengdanlaoren_s = 0x7f0202c9;
		public static final int shengdanshu = 0x7f0202ca;
		public static final int shengdanshu_s = 0x7f0202cb;
		public static final int shenlong = 0x7f0202cc;
		public static final int shenlong_s = 0x7f0202cd;
		public static final int shenma = 0x7f0202ce;
		public static final int shenma_s = 0x7f0202cf;
		public static final int shiwang = 0x7f0202d0;
		public static final int shiwang_s = 0x7f0202d1;
		public static final int shop_icon = 0x7f0202d2;
		public static final int shoutao = 0x7f0202d3;
		public static final int shoutao_s = 0x7f0202d4;
		public static final int shouzhi = 0x7f0202d5;
		public static final int shouzhi_s = 0x7f0202d6;
		public static final int shuai = 0x7f0202d7;
		public static final int shuai2 = 0x7f0202d8;
		public static final int shuai2_s = 0x7f0202d9;
		public static final int shuai_s = 0x7f0202da;
		public static final int shuijiao = 0x7f0202db;
		public static final int shuijiao_s = 0x7f0202dc;
		public static final int side_v_blue = 0x7f0202dd;
		public static final int side_v_gold = 0x7f0202de;
		public static final int sidebar_button_notify = 0x7f0202df;
		public static final int sidebar_button_remind = 0x7f0202e0;
		public static final int sidebar_icon_addfriends_narmal = 0x7f0202e1;
		public static final int sidebar_icon_addfriends_select = 0x7f0202e2;
		public static final int sidebar_icon_friendsnews_narmal = 0x7f0202e3;
		public static final int sidebar_icon_friendsnews_select = 0x7f0202e4;
		public static final int sidebar_icon_message_normal = 0x7f0202e5;
		public static final int sidebar_icon_message_select = 0x7f0202e6;
		public static final int sidebar_icon_set = 0x7f0202e7;
		public static final int sidebar_left_shadow = 0x7f0202e8;
		public static final int sider_add_friend_icon_selector = 0x7f0202e9;
		public static final int sider_message_icon_selector = 0x7f0202ea;
		public static final int sider_moving_icon_selector = 0x7f0202eb;
		public static final int sikao = 0x7f0202ec;
		public static final int sikao_s = 0x7f0202ed;
		public static final int sliding_tip = 0x7f0202ee;
		public static final int splash = 0x7f0202ef;
		public static final int splash_icon = 0x7f0202f0;
		public static final int splash_logo = 0x7f0202f1;
		public static final int splash_vellefen_logo = 0x7f0202f2;
		public static final int sticker_button_cancel = 0x7f0202f3;
		public static final int stickr_gradient_bg = 0x7f0202f4;
		public static final int tab_close = 0x7f0202f5;
		public static final int tab_open = 0x7f0202f6;
		public static final int tab_open_shadow = 0x7f0202f7;
		public static final int tabbar_icon_camera = 0x7f0202f8;
		public static final int tabbar_icon_home = 0x7f0202f9;
		public static final int tabbar_icon_home_slecte = 0x7f0202fa;
		public static final int tabbar_icon_message = 0x7f0202fb;
		public static final int tabbar_icon_message_slecte = 0x7f0202fc;
		public static final int tabbar_icon_perflie = 0x7f0202fd;
		public static final int tabbar_icon_perflie_slecte = 0x7f0202fe;
		public static final int tabbar_icon_search = 0x7f0202ff;
		public static final int tabbar_icon_search_slecte = 0x7f020300;
		public static final int tag_btn_selector = 0x7f020301;
		public static final int tag_default_44 = 0x7f020302;
		public static final int tag_default_80 = 0x7f020303;
		public static final int taikaixin = 0x7f020304;
		public static final int taikaixin_s = 0x7f020305;
		public static final int taiyang = 0x7f020306;
		public static final int taiyang_s = 0x7f020307;
		public static final int time_gradient_bg = 0x7f020308;
		public static final int timeline_avatar_mask = 0x7f020309;
		public static final int timeline_avatar_mention_mask = 0x7f02030a;
		public static final int timeline_avatar_whlie_mask = 0x7f02030b;
		public static final int timeline_banner_mask = 0x7f02030c;
		public static final int timeline_button = 0x7f02030d;
		public static final int timeline_button_icon_collect = 0x7f02030e;
		public static final int timeline_button_icon_collect_select = 0x7f02030f;
		public static final int timeline_button_icon_comment = 0x7f020310;
		public static final int timeline_button_icon_comment_select = 0x7f020311;
		public static final int timeline_button_icon_like = 0x7f020312;
		public static final int timeline_button_icon_like_select = 0x7f020313;
		public static final int timeline_button_icon_more = 0x7f020314;
		public static final int timeline_button_icon_more_select = 0x7f020315;
		public static final int timeline_button_selected = 0x7f020316;
		public static final int timeline_detail_icon_tag = 0x7f020317;
		public static final int timeline_detail_text_button_tag = 0x7f020318;
		public static final int timeline_detail_text_button_tag_press = 0x7f020319;
		public static final int timeline_group = 0x7f02031a;
		public static final int timeline_group_sp = 0x7f02031b;
		public static final int timeline_icon_2like = 0x7f02031c;
		public static final int timeline_icon_comment = 0x7f02031d;
		public static final int timeline_icon_cup = 0x7f02031e;
		public static final int timeline_icon_daren = 0x7f02031f;
		public static final int timeline_icon_like = 0x7f020320;
		public static final int timeline_icon_location = 0x7f020321;
		public static final int timeline_icon_mentioned = 0x7f020322;
		public static final int timeline_icon_paster = 0x7f020323;
		public static final int timeline_icon_tag = 0x7f020324;
		public static final int timeline_icon_vip_blue = 0x7f020325;
		public static final int timeline_icon_vip_yellow = 0x7f020326;
		public static final int timeline_line = 0x7f020327;
		public static final int timeline_logo = 0x7f020328;
		public static final int timeline_navigationbar_slecte = 0x7f020329;
		public static final int timeline_photo_bg = 0x7f02032a;
		public static final int timeline_pic_default = 0x7f02032b;
		public static final int timeline_tag1 = 0x7f02032c;
		public static final int timeline_tag2 = 0x7f02032d;
		public static final int timeline_tag3 = 0x7f02032e;
		public static final int timeline_text_button_location = 0x7f02032f;
		public static final int timeline_text_button_location_pressed = 0x7f020330;
		public static final int title_bar_icon_bg_selector = 0x7f020331;
		public static final int title_bg = 0x7f020332;
		public static final int title_icon_press = 0x7f020333;
		public static final int touxiao = 0x7f020334;
		public static final int touxiao_s = 0x7f020335;
		public static final int tu = 0x7f020336;
		public static final int tu_s = 0x7f020337;
		public static final int tuzi = 0x7f020338;
		public static final int tuzi_s = 0x7f020339;
		public static final int userlist_item_selector = 0x7f02033a;
		public static final int video_icon_play = 0x7f02033b;
		public static final int video_loading_progressbar = 0x7f02033c;
		public static final int wabikong = 0x7f02033d;
		public static final int wabikong_s = 0x7f02033e;
		public static final int wanshengjie = 0x7f02033f;
		public static final int wanshengjie_s = 0x7f020340;
		public static final int web_browser_bg = 0x7f020341;
		public static final int web_browser_icon_close = 0x7f020342;
		public static final int web_browser_icon_refresh = 0x7f020343;
		public static final int web_browser_icon_repost = 0x7f020344;
		public static final int weibo = 0x7f020345;
		public static final int weibo_icon_v = 0x7f020346;
		public static final int weibo_s = 0x7f020347;
		public static final int vellefen = 0x7f020348;
		public static final int vellefen_s = 0x7f020349;
		public static final int weifeng = 0x7f02034a;
		public static final int weifeng_s = 0x7f02034b;
		public static final int weiguan = 0x7f02034c;
		public static final int weiguan_s = 0x7f02034d;
		public static final int weiqu = 0x7f02034e;
		public static final int weiqu_s = 0x7f02034f;
		public static final int weiwu = 0x7f020350;
		public static final int weiwu_s = 0x7f020351;
		public static final int welcome_login_selector = 0x7f020352;
		public static final int welcome_sina_login_selector = 0x7f020353;
		public static final int wennuanmaozi = 0x7f020354;
		public static final int wennuanmaozi_s = 0x7f020355;
		public static final int wheel_bg = 0x7f020356;
		public static final int wheel_bg_holo = 0x7f020357;
		public static final int wheel_val = 0x7f020358;
		public static final int wheel_val_holo = 0x7f020359;
		public static final int xianhua = 0x7f02035a;
		public static final int xianhua_s = 0x7f02035b;
		public static final int xiaochou = 0x7f02035c;
		public static final int xiaochou_s = 0x7f02035d;
		public static final int xiayu = 0x7f02035e;
		public static final int xiayu_s = 0x7f02035f;
		public static final int xigua = 0x7f020360;
		public static final int xigua_s = 0x7f020361;
		public static final int xing = 0x7f020362;
		public static final int xing_s = 0x7f020363;
		public static final int xiongmao = 0x7f020364;
		public static final int xiongmao_s = 0x7f020365;
		public static final int xixi = 0x7f020366;
		public static final int xixi_s = 0x7f020367;
		public static final int xu = 0x7f020368;
		public static final int xu_s = 0x7f020369;
		public static final int xue = 0x7f02036a;
		public static final int xue_s = 0x7f02036b;
		public static final int xueren = 0x7f02036c;
		public static final int xueren_s = 0x7f02036d;
		public static final int yangguang = 0x7f02036e;
		public static final int yangguang_s = 0x7f02036f;
		public static final int ye = 0x7f020370;
		public static final int ye_s = 0x7f020371;
		public static final int yezi = 0x7f020372;
		public static final int yezi_s = 0x7f020373;
		public static final int yintian = 0x7f020374;
		public static final int yintian_s = 0x7f020375;
		public static final int yinyue = 0x7f020376;
		public static final int yinyue_s = 0x7f020377;
		public static final int yiwen = 0x7f020378;
		public static final int yiwen_s = 0x7f020379;
		public static final int yueliang = 0x7f02037a;
		public static final int yueliang_s = 0x7f02037b;
		public static final int yun = 0x7f02037c;
		public static final int yun_s = 0x7f02037d;
		public static final int yusan = 0x7f02037e;
		public static final int yusan_s = 0x7f02037f;
		public static final int zhaoxiangji = 0x7f020380;
		public static final int zhaoxiangji_s = 0x7f020381;
		public static final int zhi = 0x7f020382;
		public static final int zhi_s = 0x7f020383;
		public static final int zhong = 0x7f020384;
		public static final int zhong_s = 0x7f020385;
		public static final int zhuakuang = 0x7f020386;
		public static final int zhuakuang_s = 0x7f020387;
		public static final int zhutou = 0x7f020388;
		public static final int zhutou_s = 0x7f020389;
		public static final int zixingche = 0x7f02038a;
		public static final int zixingche_s = 0x7f02038b;
		public static final int zuanjie = 0x7f02038c;
		public static final int zuanjie_s = 0x7f02038d;
		public static final int zuanshi = 0x7f02038e;
		public static final int zuanshi_s = 0x7f02038f;
		public static final int zuqiu = 0x7f020390;
		public static final int zuqiu_s = 0x7f020391;
	}

	public static final class anim {
		public static final int activity_finish_enter_ani = 0x7f040000;
		public static final int activity_finish_exit_ani = 0x7f040001;
		public static final int activity_start_enter_ani = 0x7f040002;
		public static final int activity_start_exit_ani = 0x7f040003;
		public static final int alpha_0_100 = 0x7f040004;
		public static final int alpha_100_0 = 0x7f040005;
		public static final int brand_pop_more_cancle = 0x7f040006;
		public static final int brand_pop_more_dismiss = 0x7f040007;
		public static final int brand_pop_more_show = 0x7f040008;
		public static final int dialog_enter = 0x7f040009;
		public static final int dialog_exit = 0x7f04000a;
		public static final int dialogpop_in = 0x7f04000b;
		public static final int dialogpop_out = 0x7f04000c;
		public static final int fragment_fade_in = 0x7f04000d;
		public static final int fragment_fade_out = 0x7f04000e;
		public static final int fragment_leftin = 0x7f04000f;
		public static final int fragment_leftout = 0x7f040010;
		public static final int fragment_rightin = 0x7f040011;
		public static final int fragment_rightout = 0x7f040012;
		public static final int image_grow = 0x7f040013;
		public static final int image_shrink = 0x7f040014;
		public static final int item_actions_right_in = 0x7f040015;
		public static final int item_actions_right_out = 0x7f040016;
		public static final int keep_state = 0x7f040017;
		public static final int left_deep_in = 0x7f040018;
		public static final int left_deep_out = 0x7f040019;
		public static final int left_in = 0x7f04001a;
		public static final int left_out = 0x7f04001b;
		public static final int my_overshot_interpolator = 0x7f04001c;
		public static final int new_message_dismiss = 0x7f04001d;
		public static final int new_message_show = 0x7f04001e;
		public static final int pop_down_roate_in = 0x7f04001f;
		public static final int pop_down_roate_out = 0x7f040020;
		public static final int pop_more_dismiss = 0x7f040021;
		public static final int pop_more_show = 0x7f040022;
		public static final int popup_in = 0x7f040023;
		public static final int popup_out = 0x7f040024;
		public static final int popup_out_up = 0x7f040025;
		public static final int present_back_appear = 0x7f040026;
		public static final int present_back_disappear = 0x7f040027;
		public static final int present_down = 0x7f040028;
		public static final int present_up = 0x7f040029;
		public static final int reading_pop_in = 0x7f04002a;
		public static final int reading_pop_out = 0x7f04002b;
		public static final int right_in = 0x7f04002c;
		public static final int right_out = 0x7f04002d;
		public static final int rotate_anim = 0x7f04002e;
		public static final int search_grow = 0x7f04002f;
		public static final int search_shrink = 0x7f040030;
		public static final int show_avatar_dialog_enter = 0x7f040031;
		public static final int show_avatar_dialog_exit = 0x7f040032;
		public static final int slide_in_from_bottom = 0x7f040033;
		public static final int slide_in_from_top = 0x7f040034;
		public static final int slide_out_to_bottom = 0x7f040035;
		public static final int slide_out_to_top = 0x7f040036;
		public static final int take_dialog_enter = 0x7f040037;
		public static final int take_dialog_exit = 0x7f040038;
	}

	public static final class array {
		public static final int brand_options = 0x7f070000;
		public static final int city_value = 0x7f070001;
		public static final int country_value = 0x7f070002;
		public static final int default_channels = 0x7f070003;
		public static final int expression_key = 0x7f070004;
		public static final int expression_value = 0x7f070005;
		public static final int expression_value_s = 0x7f070006;
		public static final int index_more = 0x7f070007;
		public static final int index_special = 0x7f070008;
		public static final int messagechat_options = 0x7f070009;
		public static final int more_action_other_icon_names = 0x7f07000a;
		public static final int more_action_self_icon_names = 0x7f07000b;
		public static final int proflie_options = 0x7f07000c;
		public static final int tag_more = 0x7f07000d;
	}

	public static final class attr {
		public static final int dividerColor = 0x7f010008;
		public static final int dividerPadding = 0x7f01000b;
		public static final int fill = 0x7f010001;
		public static final int indicatorColor = 0x7f010006;
		public static final int indicatorHeight = 0x7f010009;
		public static final int inside_interval = 0x7f010004;
		public static final int map = 0x7f010005;
		public static final int max = 0x7f010000;
		public static final int paint_color = 0x7f010003;
		public static final int paint_width = 0x7f010002;
		public static final int ptrAdapterViewBackground = 0x7f010021;
		public static final int ptrAnimationStyle = 0x7f01001d;
		public static final int ptrDrawable = 0x7f010017;
		public static final int ptrDrawableBottom = 0x7f010023;
		public static final int ptrDrawableEnd = 0x7f010019;
		public static final int ptrDrawableStart = 0x7f010018;
		public static final int ptrDrawableTop = 0x7f010022;
		public static final int ptrHeaderBackground = 0x7f010012;
		public static final int ptrHeaderSubTextColor = 0x7f010014;
		public static final int ptrHeaderTextAppearance = 0x7f01001b;
		public static final int ptrHeaderTextColor = 0x7f010013;
		public static final int ptrListViewExtrasEnabled = 0x7f01001f;
		public static final int ptrMode = 0x7f010015;
		public static final int ptrOverScroll = 0x7f01001a;
		public static final int ptrRefreshableViewBackground = 0x7f010011;
		public static final int ptrRotateDrawableWhilePulling = 0x7f010020;
		public static final int ptrScrollingWhileRefreshingEnabled = 0x7f01001e;
		public static final int ptrShowIndicator = 0x7f010016;
		public static final int ptrSubHeaderTextAppearance = 0x7f01001c;
		public static final int scrollOffset = 0x7f01000d;
		public static final int shouldExpand = 0x7f01000f;
		public static final int tabBackground = 0x7f01000e;
		public static final int tabPaddingLeftRight = 0x7f01000c;
		public static final int textAllCaps = 0x7f010010;
		public static final int underlineColor = 0x7f010007;
		public static final int underlineHeight = 0x7f01000a;
	}

	public static final class color {
		public static final int background = 0x7f080000;
		public static final int black = 0x7f080001;
		public static final int black_10 = 0x7f080002;
		public static final int black_50 = 0x7f080003;
		public static final int brand_color = 0x7f080004;
		public static final int clear_color = 0x7f080005;
		public static final int express_container_bg = 0x7f080006;
		public static final int green_color = 0x7f080007;
		public static final int html_name_color = 0x7f080008;
		public static final int image_default_color = 0x7f080009;
		public static final int index_tab_bg = 0x7f08000a;
		public static final int index_tab_text_color_selector = 0x7f08001e;
		public static final int index_tab_text_normal = 0x7f08000b;
		public static final int index_tab_text_selected = 0x7f08000c;
		public static final int input_text_color = 0x7f08000d;
		public static final int pers60_black = 0x7f08000e;
		public static final int picture_background_color_default = 0x7f08000f;
		public static final int pinco_main_color = 0x7f080010;
		public static final int pinco_main_sub_color = 0x7f080011;
		public static final int pinco_userlist_item_desc = 0x7f080012;
		public static final int pinco_userlist_item_name = 0x7f080013;
		public static final int select_blue_label_color = 0x7f080014;
		public static final int tab_text_color = 0x7f080015;
		public static final int tab_text_color_select = 0x7f080016;
		public static final int tab_text_color_selector = 0x7f08001f;
		public static final int text_default_color = 0x7f080017;
		public static final int text_normal_color = 0x7f080018;
		public static final int title_name = 0x7f080019;
		public static final int transparent = 0x7f08001a;
		public static final int transparent_10 = 0x7f08001b;
		public static final int white = 0x7f08001c;
		public static final int white_50 = 0x7f08001d;
	}

	public static final class dimen {
		public static final int activity_horizontal_margin = 0x7f0a000a;
		public static final int activity_title_height = 0x7f0a0000;
		public static final int detail_avatar_width = 0x7f0a0001;
		public static final int drag_point = 0x7f0a0002;
		public static final int header_footer_left_right_padding = 0x7f0a0003;
		public static final int header_footer_top_bottom_padding = 0x7f0a0004;
		public static final int indicator_corner_radius = 0x7f0a0005;
		public static final int indicator_internal_padding = 0x7f0a0006;
		public static final int indicator_right_padding = 0x7f0a0007;
		public static final int list_item_avatar_height = 0x7f0a0008;
		public static final int list_item_avatar_width = 0x7f0a0009;
	}
}
