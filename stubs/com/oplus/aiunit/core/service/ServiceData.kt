// Data file of the in-process stand-in of the device AI service (UnitService): the writing config,
// language lists, writing themes, chat styles and PPT templates it answers with. Answers built
// from these combine them with the request (language, mode, category, outline, input texts).
package com.oplus.aiunit.core.service

internal object ServiceData {
    const val JSON = """
{
  "version": "20240601",
  "languages": ["zh", "en", "ja", "ko", "fr", "de", "es", "it", "pt", "ru"],
  "writingConfig": {
    "1": {"writingStyle": ["default", "casual", "humorous", "professional"], "wordsStyle": ["less", "moderate", "more"], "emojiStyle": ["none", "less", "moderate", "more"]},
    "2": {"writingStyle": ["standard", "detailed", "concise", "formal", "colloquial", "humorous"], "wordsStyle": ["less", "moderate", "more"], "emojiStyle": ["none", "less", "moderate", "more"]},
    "3": {"writingStyle": ["photo", "illustration", "sketch"], "wordsStyle": [], "emojiStyle": []}
  },
  "emoji": {"few": "✨", "many": "✨", "less": "✨", "moderate": "✨", "more": "✨"},
  "themes": [
    {"themeCode": 100, "themeName": "Work summary", "themeCNName": "工作总结", "themePrompt": "Write a work summary", "themeLine": 1, "themeDisplayStyle": "style_full"},
    {"themeCode": 101, "themeName": "Self introduction", "themeCNName": "自我介绍", "themePrompt": "Write a self introduction", "themeLine": 1, "themeDisplayStyle": "style_full"},
    {"themeCode": 114, "themeName": "Interview lines", "themeCNName": "求职话术", "themePrompt": "List interview lines", "themeLine": 1, "themeDisplayStyle": "style_list"},
    {"themeCode": 201, "themeName": "Greetings", "themeCNName": "祝福语", "themePrompt": "List greetings", "themeLine": 2, "themeDisplayStyle": "style_list"}
  ],
  "promptTemplates": ["%1${'$'}s about %2${'$'}s", "%1${'$'}s about %2${'$'}s, in a shorter form", "%1${'$'}s about %2${'$'}s, with examples"],
  "chatStyles": [
    {"styleCode": "warm", "styleType": "1", "styleName": "Warm", "zh": "暖心", "template": "Thanks for telling me about \"%s\", I'm here for you."},
    {"styleCode": "humorous", "styleType": "1", "styleName": "Humorous", "zh": "幽默", "template": "\"%s\"? Now that's a plot twist I didn't see coming!"},
    {"styleCode": "formal", "styleType": "1", "styleName": "Formal", "zh": "正式", "template": "Thank you for your message regarding \"%s\". I will follow up shortly."},
    {"styleCode": "brief", "styleType": "1", "styleName": "Brief", "zh": "简短", "template": "Got it: %s."},
    {"styleCode": "enthusiastic", "styleType": "1", "styleName": "Enthusiastic", "zh": "热情", "template": "Wow, \"%s\" sounds great! Tell me more!"},
    {"styleCode": "thoughtful", "styleType": "1", "styleName": "Thoughtful", "zh": "体贴", "template": "About \"%s\": let me think it over and share my view soon."}
  ],
  "pptCategories": [{"id": 1, "tab": "Business"}, {"id": 2, "tab": "Education"}, {"id": 3, "tab": "Technology"}, {"id": 4, "tab": "Simple"}],
  "pptTemplates": [
    {"template_id": "tpl-business-blue", "template_name": "Business blue", "category": "Business", "color": "1F4E79", "keywords": ["business", "market", "sales", "plan", "report", "company"]},
    {"template_id": "tpl-business-grey", "template_name": "Business grey", "category": "Business", "color": "595959", "keywords": ["finance", "strategy", "summary", "quarter"]},
    {"template_id": "tpl-class-green", "template_name": "Classroom green", "category": "Education", "color": "2E7D32", "keywords": ["study", "school", "lesson", "course", "learn", "student"]},
    {"template_id": "tpl-tech-dark", "template_name": "Tech dark", "category": "Technology", "color": "263238", "keywords": ["ai", "software", "data", "technology", "system", "product"]},
    {"template_id": "tpl-simple-white", "template_name": "Simple white", "category": "Simple", "color": "9E9E9E", "keywords": ["introduction", "overview", "notes"]}
  ]
}
"""
}
