/*
 * Builds the app's set of photo filters once per process and serves them by name or as an ordered
 * list. Each filter's fragment shader is put together from a shared header (precision, the texture
 * sampler and colour helpers), one float uniform declaration per listed name, and a
 * filter-specific body. The shader is paired with the common vertex shader and a thumbnail decoded
 * from resources. getShaderManager creates the single instance on its first call. Later calls
 * reuse that instance and ignore their context.
 */
package com.vellefen.cameralib.gl;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;

import com.vellefen.cameralib.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds every filter once per process: "normal" first, then the others in the order of their
 * preview drawables. Each filter is a fragment shader over the picture's texture, with its
 * thumbnail taken from the drawable "filter_" + its name.
 */
public class ShaderManager {
    /**
     * The single instance, created inside the synchronized getShaderManager and never replaced
     * afterwards.
     */
    private static ShaderManager sShaderManager;

    /**
     * Insertion order is kept, so getAllShaders lists the filters in the order the constructor
     * adds them. Putting an existing name again would replace its value but keep its first
     * position.
     */
    private final Map<String, ShaderString> mShaders = new LinkedHashMap<String, ShaderString>();

    /**
     * Draws a full-screen quad; the renderer hands in the quad's corners and texture coordinates.
     */
    public static final String VERTEX_SHADER =
            "attribute vec4 aPosition;\n" +
            "attribute vec2 aTexCoord;\n" +
            "varying vec2 vTexCoord;\n" +
            "void main() {\n" +
            "    gl_Position = aPosition;\n" +
            "    vTexCoord = aTexCoord;\n" +
            "}\n";

    // 所有片元着色器共用的声明和工具函数. uTexelSize is set by the renderer to 1/width, 1/height.
    private static final String HEADER =
            "#ifdef GL_FRAGMENT_PRECISION_HIGH\n" +
            "precision highp float;\n" +
            "#else\n" +
            "precision mediump float;\n" +
            "#endif\n" +
            "varying vec2 vTexCoord;\n" +
            "uniform sampler2D sTexture;\n" +
            "uniform vec2 uTexelSize;\n" +
            "float luma(vec3 c) { return dot(c, vec3(0.299, 0.587, 0.114)); }\n" +
            "vec3 saturation(vec3 c, float s) { return mix(vec3(luma(c)), c, s); }\n" +
            "vec3 contrast(vec3 c, float k) { return (c - 0.5) * k + 0.5; }\n" +
            "float vignette(vec2 uv, float strength) {\n" +
            "    return 1.0 - strength * smoothstep(0.25, 0.75, length(uv - 0.5));\n" +
            "}\n" +
            "vec3 sepia(vec3 c) {\n" +
            "    return vec3(dot(c, vec3(0.393, 0.769, 0.189)), dot(c, vec3(0.349, 0.686, 0.168)),\n" +
            "                dot(c, vec3(0.272, 0.534, 0.131)));\n" +
            "}\n";

    /**
     * Builds all 20 filters and decodes every thumbnail here, so the first getShaderManager call
     * carries the whole cost. Where a filter has uniforms, its names and default values go in as
     * parallel arrays, index for index. A filter with none passes null for both.
     */
    private ShaderManager(Context context) {
        // Resources are used only during construction. The context itself is not stored in the
        // instance.
        Resources res = context.getResources();
        // 原图
        add(res, "normal", R.drawable.filter_normal,
                "    vec3 c = t.rgb;\n", null, null);
        // 老照片: 褐色, 发白的暗部, 暗角
        add(res, "1949", R.drawable.filter_1949,
                "    vec3 c = min(sepia(t.rgb), 1.0);\n" +
                "    c = uFade + c * (1.0 - uFade);\n" +
                "    c *= vignette(vTexCoord, uVignette);\n",
                new String[]{"uFade", "uVignette"}, new float[]{0.12f, 0.6f});
        // 粉嫩柔和, 低对比
        add(res, "babyron", R.drawable.filter_babyron,
                "    vec3 c = contrast(saturation(t.rgb, 0.8), 0.85);\n" +
                "    c = c * vec3(1.06, 0.97, 1.02) + vec3(0.04, 0.02, 0.04);\n" +
                "    c += 0.1 * (1.0 - c);\n", null, null);
        // 黑白
        add(res, "bw", R.drawable.filter_bw,
                "    vec3 c = vec3(luma(t.rgb));\n", null, null);
        // 玩具相机: 高饱和, 高对比, 青色暗部, 重暗角
        add(res, "diana", R.drawable.filter_diana,
                "    vec3 c = saturation(contrast(t.rgb, 1.25), uSaturation);\n" +
                "    c += vec3(-0.03, 0.02, 0.06) * (1.0 - luma(c));\n" +
                "    c *= vignette(vTexCoord, uVignette);\n",
                new String[]{"uSaturation", "uVignette"}, new float[]{1.4f, 0.8f});
        // 胶片: 绿调暗部, 暖调亮部, 颗粒
        add(res, "film", R.drawable.filter_film,
                "    vec3 c = contrast(t.rgb, 1.1);\n" +
                "    float l = luma(c);\n" +
                "    c += vec3(0.04, 0.01, -0.04) * l + vec3(-0.02, 0.03, 0.01) * (1.0 - l);\n" +
                "    c = 0.05 + c * 0.93;\n" +
                "    float n = fract(sin(dot(vTexCoord, vec2(12.9898, 78.233))) * 43758.5453);\n" +
                "    c += (n - 0.5) * uGrain;\n",
                new String[]{"uGrain"}, new float[]{0.08f});
        // 森林: 偏绿
        add(res, "forest", R.drawable.filter_forest,
                "    vec3 c = saturation(t.rgb, 1.1) * vec3(0.9, 1.08, 0.9);\n" +
                "    c = contrast(c, 1.1);\n", null, null);
        // 霍尔加: 低饱和, 高对比, 边缘模糊, 重暗角
        add(res, "holga", R.drawable.filter_holga,
                "    vec2 d = (vTexCoord - 0.5) * uBlur * length(vTexCoord - 0.5);\n" +
                "    vec3 b = (t.rgb + texture2D(sTexture, vTexCoord + d).rgb\n" +
                "            + texture2D(sTexture, vTexCoord - d).rgb) / 3.0;\n" +
                "    vec3 c = contrast(saturation(b, 0.7), 1.3) * vec3(1.02, 1.04, 0.9);\n" +
                "    c *= vignette(vTexCoord, uVignette);\n",
                new String[]{"uBlur", "uVignette"}, new float[]{0.06f, 1.0f});
        // 靛蓝
        add(res, "indigo", R.drawable.filter_indigo,
                "    vec3 c = saturation(t.rgb, 0.8) * vec3(0.86, 0.92, 1.15) + vec3(0.0, 0.0, 0.04);\n",
                null, null);
        // 拍立得: 暖黄, 发白的暗部, 轻暗角
        add(res, "instant", R.drawable.filter_instant,
                "    vec3 c = saturation(contrast(t.rgb, 0.9), 0.9);\n" +
                "    c = c * vec3(1.05, 1.03, 0.88) + vec3(0.06, 0.05, 0.03);\n" +
                "    c *= vignette(vTexCoord, 0.3);\n", null, null);
        // 阁楼: 明亮, 冷淡, 低饱和
        add(res, "loft", R.drawable.filter_loft,
                "    vec3 c = saturation(t.rgb, 0.75) * vec3(0.97, 1.0, 1.05);\n" +
                "    c += 0.08 * (1.0 - c);\n", null, null);
        // 伦敦: 阴冷灰蓝
        add(res, "london", R.drawable.filter_london,
                "    vec3 c = contrast(saturation(t.rgb, 0.6), 1.1);\n" +
                "    c = c * vec3(0.9, 0.96, 1.06) * 0.95;\n", null, null);
        // 摩卡: 咖啡色调
        add(res, "mocha", R.drawable.filter_mocha,
                "    float l = luma(t.rgb);\n" +
                "    vec3 c = mix(t.rgb, vec3(l * 1.05, l * 0.85, l * 0.64), 0.7);\n" +
                "    c = contrast(c, 1.05);\n", null, null);
        // 瞬间: 明亮鲜艳, 微暖; 饱和度低的颜色提得多
        add(res, "moment", R.drawable.filter_moment,
                "    float s = max(t.r, max(t.g, t.b)) - min(t.r, min(t.g, t.b));\n" +
                "    vec3 c = saturation(t.rgb, 1.0 + 0.5 * (1.0 - s));\n" +
                "    c = c * vec3(1.04, 1.02, 0.97) + 0.04;\n", null, null);
        // 旧时光: 交叉冲印, 黄绿亮部, 发白的暗部, 暗角
        add(res, "oldschool", R.drawable.filter_oldschool,
                "    vec3 c = contrast(t.rgb, 0.85);\n" +
                "    c = vec3(c.r * 1.05, c.g * 1.03, 0.15 + c.b * 0.7);\n" +
                "    c *= vignette(vTexCoord, 0.4);\n", null, null);
        // 专业: 锐化, 加对比, 加饱和
        add(res, "pro", R.drawable.filter_pro,
                "    vec3 n = texture2D(sTexture, vTexCoord + vec2(uTexelSize.x, 0.0)).rgb\n" +
                "            + texture2D(sTexture, vTexCoord - vec2(uTexelSize.x, 0.0)).rgb\n" +
                "            + texture2D(sTexture, vTexCoord + vec2(0.0, uTexelSize.y)).rgb\n" +
                "            + texture2D(sTexture, vTexCoord - vec2(0.0, uTexelSize.y)).rgb;\n" +
                "    vec3 c = t.rgb + (t.rgb - n * 0.25) * uSharpen;\n" +
                "    c = saturation(contrast(c, 1.2), 1.2);\n",
                new String[]{"uSharpen"}, new float[]{0.8f});
        // 银色: 高对比黑白, 冷调
        add(res, "sliver", R.drawable.filter_sliver,
                "    vec3 c = contrast(vec3(luma(t.rgb)), 1.35) * vec3(0.96, 0.99, 1.04);\n",
                null, null);
        // 阳光: 暖色
        add(res, "sun", R.drawable.filter_sun,
                "    vec3 c = saturation(t.rgb, 1.1);\n" +
                "    c = mix(c, c * vec3(1.12, 1.02, 0.82) + vec3(0.04, 0.02, 0.0), uWarmth);\n",
                new String[]{"uWarmth"}, new float[]{1.0f});
        // 紫罗兰: 紫色调, 紫色暗部
        add(res, "violet", R.drawable.filter_violet,
                "    vec3 c = t.rgb * vec3(1.05, 0.88, 1.12);\n" +
                "    c += vec3(0.06, 0.0, 0.1) * (1.0 - luma(c));\n", null, null);
        // 伍德斯托克: 七十年代, 褪色的橙红, 暗角
        add(res, "woodstock", R.drawable.filter_woodstock,
                "    vec3 c = saturation(contrast(t.rgb, 0.9), 0.85);\n" +
                "    c = c * vec3(1.1, 0.95, 0.8) + vec3(0.05, 0.02, 0.05);\n" +
                "    c *= vignette(vTexCoord, 0.5);\n", null, null);
    }

    /**
     * Builds the fragment shader of one filter: the body reads the texel t and leaves its
     * colour in c, which is clamped and written with t's alpha.
     */
    private void add(Resources res, String name, int drawable, String body,
                     String[] uniformNames, float[] uniformValues) {
        // The header comes first so every body can call luma, saturation, contrast, vignette and
        // sepia and read sTexture, vTexCoord and uTexelSize without declaring them.
        StringBuilder fragment = new StringBuilder(HEADER);
        // A null array adds no declarations. uniformValues is not read here, only handed on to
        // ShaderString. For example, "film" gets "uniform float uGrain;" between the header and
        // main.
        if (uniformNames != null) {
            for (String uniform : uniformNames) {
                fragment.append("uniform float ").append(uniform).append(";\n");
            }
        }
        // Every body must declare vec3 c, because the closing line reads it; a body that does not
        // declare c would fail GLSL compilation. The clamp caps colours that the tints push past
        // 1. For example, in "sun" with uWarmth 1, a red of 0.95 becomes 0.95 * 1.12 + 0.04 =
        // 1.104 and is written as 1.0. Alpha is always the source texel's.
        fragment.append("void main() {\n")
                .append("    vec4 t = texture2D(sTexture, vTexCoord);\n")
                .append(body)
                .append("    gl_FragColor = vec4(clamp(c, 0.0, 1.0), t.a);\n")
                .append("}\n");
        // The name is both the map key and the ShaderString's name. Every entry shares the same
        // VERTEX_SHADER string.
        mShaders.put(name, new ShaderString(name, VERTEX_SHADER, fragment.toString(),
                BitmapFactory.decodeResource(res, drawable), uniformNames, uniformValues));
    }

    /**
     * The lock stops two threads from building the set twice on the first call. Only the first
     * caller's context is ever used.
     */
    public static synchronized ShaderManager getShaderManager(Context context) {
        if (sShaderManager == null) {
            sShaderManager = new ShaderManager(context);
        }
        return sShaderManager;
    }

    /**
     * The filter with this name, or null when there is none.
     */
    public ShaderString getShader(String name) {
        // Keys are matched exactly, so an unknown or differently cased name gives null.
        return mShaders.get(name);
    }

    /**
     * A new list of all filters, which the caller may change.
     */
    public List<ShaderString> getAllShaders() {
        // Only the list is new: its ShaderString objects, and their uniform arrays, are the ones
        // held in the map.
        return new ArrayList<ShaderString>(mShaders.values());
    }
}
